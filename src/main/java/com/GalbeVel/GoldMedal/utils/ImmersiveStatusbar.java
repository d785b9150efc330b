/*
 * Singleton that makes a window's status bar see-through: fully on Lollipop and newer, tinted on
 * KitKat, and unchanged on older versions.
 */
package com.GalbeVel.GoldMedal.utils;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Makes the status bar transparent, with the window content laid out beneath it.
 */
public class ImmersiveStatusbar {

    private static final ImmersiveStatusbar instance = new ImmersiveStatusbar();

    public static ImmersiveStatusbar getInstance() {
        return instance;
    }

    public void Immersive(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag would override the colour set below, so it is cleared.
            // setStatusBarColor only takes effect when DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Lets the content draw under the bar; LAYOUT_STABLE keeps the insets from shifting.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
