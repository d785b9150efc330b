/*
 * Runs a 60-second cool-down after each code request, timed against SystemClock.elapsedRealtime so
 * the end time holds while the view is not ticking. A Runnable that reposts itself redraws the
 * seconds left once per second. When time runs out it restores the original text and the enabled
 * state. onStop removes the Runnable, and onStart resumes it from the stored end time.
 */
package com.GalbeVel.GoldMedal.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.LoginInfo;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

/**
 * The "get code" button: requests an SMS code for a phone number, then stays disabled and counts
 * down the seconds until another code may be asked for. The host passes its onStart/onStop on.
 */
public class CountDownButton extends Button {

    private static final long COUNT_DOWN_MS = 60 * 1000;

    private CharSequence normalText;
    /**
     * The absolute end of the cool-down in elapsedRealtime milliseconds; 0 means no count-down is
     * running.
     */
    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.elapsedRealtime();
            if (left > 0) {
                setEnabled(false);
                // Rounds up to whole seconds, so 0s is never shown. For example, 59001 ms left
                // shows 60s and 1 ms left shows 1s.
                setText((left + 999) / 1000 + "s");
                postDelayed(this, 1000);
            } else {
                reset();
            }
        }
    };

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requests the code and starts the count-down; a failed request ends it. The reply goes to
     * the given subscriber, or to the button's own when it is null.
     */
    public void getVCode(String phone, MySubcriber<LoginInfo> subscriber) {
        if (subscriber == null) {
            subscriber = new MySubcriber<>(getContext(), new HttpResultCallback<LoginInfo>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(Throwable e) {
                    reset();
                    if (NetUtils.isNetworkConnected(getContext())) {
                        T.showShort(e.getMessage());
                    } else {
                        T.showShort(getResources().getString(R.string.net_err));
                    }
                }

                @Override
                public void onCompleted() {
                    T.showShort("验证码已发送");
                }

                @Override
                public void onNext(LoginInfo loginInfo) {
                }
            }, false, "");
        }
        // Saved before the first tick replaces the text, so reset can put it back.
        normalText = getText();
        endTime = SystemClock.elapsedRealtime() + COUNT_DOWN_MS;
        // Removing the pending tick first means a repeated call cannot leave two ticks posted,
        // which would count down twice per second.
        removeCallbacks(tick);
        tick.run();
        ApiInterface.getVCode(phone, subscriber);
    }

    private void reset() {
        removeCallbacks(tick);
        endTime = 0;
        if (normalText != null) {
            setText(normalText);
        }
        setEnabled(true);
    }

    public void onStart() {
        // Resumes only a count-down still in progress. If it ended while stopped, the first tick
        // finds no time left and resets the button.
        if (endTime > 0) {
            removeCallbacks(tick);
            tick.run();
        }
    }

    public void onStop() {
        removeCallbacks(tick);
    }
}
