/*
 * Adapts an RxJava Subscriber to the app's HttpResultCallback and forwards each lifecycle call. An
 * optional ProgressDialog opens in onStart and closes on error or completion. A static
 * SessionWatcher, registered once when the class loads, listens for the 401 event and clears the
 * stored login once per access token.
 */
package com.GalbeVel.GoldMedal.network;

import android.app.ProgressDialog;
import android.content.Context;

import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.utils.eventbus.EventBusEvent;
import com.GalbeVel.GoldMedal.utils.eventbus.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * Hands one request's results to its HttpResultCallback, showing a progress dialog with the given
 * text while the request runs when showProgress is true.
 */
public class MySubcriber<T> extends Subscriber<T> {

    /**
     * The access token whose session was last cleared; it is shared by all instances and guarded
     * by the class lock in endSession.
     */
    private static String endedToken;

    static {
        // Runs once per class load, so a single SessionWatcher exists for the whole process.
        EventBusUtils.register(new SessionWatcher());
    }

    private final Context context;
    private final HttpResultCallback<T> callback;
    private final boolean showProgress;
    private final String progressText;
    private ProgressDialog dialog;

    public MySubcriber(Context context, HttpResultCallback<T> callback, boolean showProgress, String progressText) {
        this.context = context;
        this.callback = callback;
        this.showProgress = showProgress;
        this.progressText = progressText;
    }

    @Override
    public void onStart() {
        if (showProgress) {
            // Needs a context that can show a window, usually an activity.
            dialog = ProgressDialog.show(context, null, progressText);
        }
        // Called after the dialog opens, so the callback's onStart sees the progress already
        // showing.
        callback.onStart();
    }

    @Override
    public void onNext(T t) {
        callback.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is dismissed before the callback runs, so a callback that finishes the screen
        // does not leave the dialog attached to it.
        dismiss();
        callback.onError(e);
    }

    @Override
    public void onCompleted() {
        dismiss();
        callback.onCompleted();
    }

    private void dismiss() {
        // The dialog is null when showProgress is false, and it may already be gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A reply with status 401 (event 7) means the stored login is no longer valid: the stored
     * login is cleared, once for each token however many replies say so.
     */
    public static class SessionWatcher {
        @Subscribe
        public void onEvent(EventBusEvent event) {
            if (event.getCode() == 7) {
                endSession();
            }
        }
    }

    /**
     * Synchronized because 401 events can be posted from several request threads at once. For
     * example, three failing replies with token "abc": the first clears the login and records
     * "abc", and the next two find the token equal to endedToken and do nothing.
     */
    private static synchronized void endSession() {
        Context app = LvbaoApp.applicationContext;
        String token = UserInfoManager.getAccessToken(app);
        if (UserInfoManager.isLogin(app) && !token.equals(endedToken)) {
            endedToken = token;
            UserInfoManager.clearUserInfo(app);
        }
    }
}
