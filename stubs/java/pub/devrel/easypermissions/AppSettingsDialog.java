// Stand-in for easypermissions' AppSettingsDialog: a dialog that sends the user to this app's
// system settings page to grant a permission that was denied for good.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {
    private final Activity activity;
    private final Fragment fragment;
    private final String title;
    private final String rationale;

    private AppSettingsDialog(Builder b) {
        activity = b.fragment != null ? b.fragment.getActivity() : b.activity;
        fragment = b.fragment;
        title = b.title != null ? b.title : "需要权限";
        rationale = b.rationaleId != 0 ? activity.getString(b.rationaleId)
                : "此功能所需的权限已被拒绝，请在应用设置中开启。";
    }

    public void show() {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(rationale).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings page is opened with startActivity, so no result comes back
                        // to the caller; easypermissions starts it for a result under its own
                        // request code so the app can check the permission again on return.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        if (fragment != null) {
                            fragment.startActivity(intent);
                        } else {
                            activity.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public static class Builder {
        private Activity activity;
        private Fragment fragment;
        private String title;
        private int rationaleId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(int rationaleId) {
            this.rationaleId = rationaleId;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
