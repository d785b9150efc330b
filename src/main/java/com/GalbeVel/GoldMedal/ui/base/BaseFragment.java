/*
 * Keeps the inflated root view and the host activity, so subclasses can reach their views by id
 * and load images. callPermitted gates direct phone calls on the CALL_PHONE permission.
 */
package com.GalbeVel.GoldMedal.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.widget.glideimageview.util.GlideImageUtil;

/**
 * Base of the app's fragments: inflates getLayoutId() and hands the root to init(View); the
 * view helpers look ids up under that root.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    private View rootView;

    /** The click listener type the subclasses name without qualifier. */
    public interface OnClickListener extends View.OnClickListener {
    }

    protected abstract int getLayoutId();

    protected abstract void init(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on attach, so it is available in init and afterwards. Image loads by URL use it as
        // their context.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before init runs, so getView and the setters already work inside
        // init. Called before onCreateView, they would dereference a null root.
        rootView = inflater.inflate(getLayoutId(), container, false);
        init(rootView);
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // Overloads Fragment's no-argument getView and searches the whole inflated root. The
        // unchecked cast fails at the caller if the type is wrong.
        return (T) rootView.findViewById(id);
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setImageByURL(int id, String url) {
        GlideImageUtil.loadImage(activity, url, (ImageView) getView(id));
    }

    public void setImageResource(int id, int resId) {
        // CompanyPictureConsultingFragment sets an avatar id that only some layouts hold.
        ImageView view = getView(id);
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    /**
     * True when CALL_PHONE, which a direct call (ACTION_CALL) needs, is granted; else it is asked
     * for, and the user taps again once it is granted.
     */
    protected boolean callPermitted() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request goes through the host activity, so its result is delivered to the activity's
        // onRequestPermissionsResult and not to this fragment's. This method returns false at once
        // and does not wait for that result.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
        return false;
    }
}
