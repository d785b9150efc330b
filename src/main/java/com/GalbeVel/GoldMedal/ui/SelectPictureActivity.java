/*
 * Collects up to nine uploaded pictures and submits them together for the entrust id taken from
 * the intent. PickPhotoWindow performs the upload and reports each result through uploadSucceed.
 * That method adds a display URL to pictureList, which the grid adapter shows, and adds the raw
 * response object to jsonArrayPicture, which the submit request sends. Opening the picker needs
 * the camera permission on API 23 and above. If the user blocks further prompts, a dialog sends
 * them to the app's settings page, and returning from there checks the permission again.
 */
package com.GalbeVel.GoldMedal.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.UploadContractInfo;
import com.GalbeVel.GoldMedal.network.request.UploadContractRequest;
import com.GalbeVel.GoldMedal.ui.adapter.LawyerPictureListAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.widget.PickPhotoWindow;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//选择律师图片
public class SelectPictureActivity extends BaseTopActivity implements View.OnClickListener, PickPhotoWindow.PhotoUploadCallback {
    private Context context = SelectPictureActivity.this;
    private PickPhotoWindow photoWindow;
    private AlertDialog dialog;
    private RecyclerView rvSelectPicture;
    /**
     * Entrust id from the intent, 0 if absent; postUploadContract sends it as the request id.
     */
    private int id;
    /**
     * Display URLs for the grid; the adapter is built on this same list, so notifyDataSetChanged
     * shows each addition.
     */
    private List<String> pictureList = new ArrayList<>();
    private LawyerPictureListAdapter adapter;
    /**
     * Raw upload responses in arrival order, one per pictureList entry, sent as the submitted file
     * field.
     */
    private JSONArray jsonArrayPicture = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
        ImmersiveStatusbar.getInstance().Immersive(this.getWindow());
        init();
    }

    private void init() {
        initTopBar(getResources().getString(R.string.send_picture));
        id = getIntent().getIntExtra("id", 0);
        rvSelectPicture = getView(R.id.rvSelectPicture);
        rvSelectPicture.setLayoutManager(new GridLayoutManager(context, 3));
        rvSelectPicture.setNestedScrollingEnabled(false);

        getView(R.id.rlLawyerEntrustPicAdd).setOnClickListener(this);
        getView(R.id.btnSubmit).setOnClickListener(this);

        photoWindow = new PickPhotoWindow(context, 0);
        photoWindow.setFragmentContext(null);
        photoWindow.setPhotoUploadCallback(this);

        // Adapter and activity share pictureList; changes made in uploadSucceed reach the grid
        // without rebuilding the adapter.
        adapter = new LawyerPictureListAdapter(context, pictureList);
        adapter.setOnRecyclerItemClickListener(new PictureOnRecyclerItemClickListener());
        rvSelectPicture.setAdapter(adapter);
    }

    public void postUploadContract(int entrustId) {
        UploadContractRequest request = new UploadContractRequest();
        request.id = entrustId;
        // The file field is the JSON text of every upload response, e.g. two pictures give
        // "[{...},{...}]".
        request.file = jsonArrayPicture.toString();
        HttpResultCallback<UploadContractInfo> callback = new HttpResultCallback<UploadContractInfo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
                // Success is signalled in onCompleted and the screen closes; onNext ignores the
                // body. On error the screen stays open with its pictures, so submit can be pressed
                // again.
                com.GalbeVel.GoldMedal.utils.T.showShort("上传成功");
                SelectPictureActivity.this.finish();
            }

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    com.GalbeVel.GoldMedal.utils.T.showOnThread(e.getMessage(), true);
                } else {
                    com.GalbeVel.GoldMedal.utils.T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(UploadContractInfo uploadContractInfo) {

            }
        };
        MySubcriber mSubscriber = new MySubcriber<>(context, callback, true, "上传中...");
        // The authorization value is BASE_HEADER followed by the stored access token.
        ApiInterface.postcreateUploadContract(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, mSubscriber);
    }


    @Override
    public void uploadSucceed(JSONObject jsonObject, int type) {
        try {
            // A response without "image" still adds an empty entry, so pictureList and
            // jsonArrayPicture keep the same length.
            pictureList.add(ApiInterface.HOST_IMG + jsonObject.getString("image"));
        } catch (JSONException e) {
            pictureList.add("");
            e.printStackTrace();
        }

        jsonArrayPicture.put(jsonObject);
        // The adapter refresh and the view change are posted to the UI thread because this
        // callback is not assumed to run there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                // At nine or more pictures the add button is hidden; nothing shown here makes it
                // visible again.
                if (pictureList.size() >= 9) {
                    getView(R.id.rlLawyerEntrustPicAdd).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlLawyerEntrustPicAdd:
                applyWritePermission();
                break;
            case R.id.btnSubmit:
                // Submit needs at least one picture; otherwise it only shows 未选择图片.
                if (pictureList.size() > 0) {
                    postUploadContract(id);
                } else {
                    com.GalbeVel.GoldMedal.utils.T.showShort("未选择图片");
                }
                break;
            default:
                break;
        }
    }

    public void applyWritePermission() {
        String[] permissions = {Manifest.permission.CAMERA};
        // Below API 23 the permission is granted at install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                photoWindow.showAtBottom();
            } else {
                // Request code 1 matches the check in onRequestPermissionsResult; the picker is
                // not opened after a grant, so the user taps add again.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            }
        } else {
            photoWindow.showAtBottom();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers empty result arrays
        if (requestCode == 1 && grantResults.length > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // A denial with no rationale to show means the system will not prompt again,
                    // so only then does the settings dialog appear; a plain denial does nothing
                    // further.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        showDialogTipUserGoToAppSettting();
                    }
                } else {
                    Toast.makeText(context, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void showDialogTipUserGoToAppSettting() {
        // Kept in a field so onActivityResult can dismiss it after the user returns from settings
        // with the permission; non-cancelable, so one of its two buttons must be chosen.
        dialog = new AlertDialog.Builder(context)
                .setTitle("相机权限不可用")
                .setMessage("请在-应用设置-权限-中，允许使用相机权限来使用拍照功能")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }

                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 123 is the one onActivityResult checks to re-test the permission.
        startActivityForResult(intent, 123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Codes 1 to 3 are passed on to photoWindow. Code 123 re-checks
        // the camera permission and is then passed on too. Any other code returns without passing
        // it on.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                    case 2:
                    case 3:
                        break;
                    case 123:
                        String[] permissions = {Manifest.permission.CAMERA};
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(context, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                                showDialogTipUserGoToAppSettting();
                            } else {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(context, "权限获取成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    default:
                        return;
                }
                // Runs after both the 1 to 3 case and the 123 case, then falls through to the
                // outer default, which only breaks.
                photoWindow.onActivityResult(requestCode, resultCode, data);
            default:
                break;
        }
    }

    /**
     * Grid item taps are received here but change nothing.
     */
    class PictureOnRecyclerItemClickListener implements BaseRecyclerAdapter.OnRecyclerItemClickListener {
        @Override
        public void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, final int position) {

        }
    }
}
