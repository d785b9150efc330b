/*
 * Static toasts shown on LvbaoApp.applicationContext, so they outlive any activity. Each entry
 * point picks a duration, and show either displays the toast directly on the main thread or posts
 * it through the main-looper handler.
 */
package com.GalbeVel.GoldMedal.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.GalbeVel.GoldMedal.app.LvbaoApp;

/**
 * Toasts on the application context; safe to call from any thread.
 */
public class T {

    /**
     * Bound to the main looper, so posted toasts run there whichever thread called.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showShort(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    /**
     * Shows the toast on the main thread, short when isShort is true, else long.
     */
    public static void showOnThread(String message, boolean isShort) {
        // Differs from showShort and showLong only in taking the duration as a flag; every method
        // here already switches threads.
        show(message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    private static void show(final String message, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(LvbaoApp.applicationContext, message, duration).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LvbaoApp.applicationContext, message, duration).show();
                }
            });
        }
    }
}
