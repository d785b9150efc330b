/*
 * Rounds dp times density to the nearest pixel: 8dp at density 2.75 gives 22.
 */
package com.GalbeVel.GoldMedal.widget.glideimageview.util;

import android.content.Context;

/**
 * Unit conversion for sizes given in dp.
 */
public class DisplayUtil {

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
