/*
 * assistActivity attaches a global-layout listener to the first child of the activity's content
 * frame. On each layout the listener compares the visible window bottom with the root height. It
 * then sets the child's height to that bottom, or back to the child's original layout height. Call
 * it after setContentView, since the constructor reads that child.
 */
package com.GalbeVel.GoldMedal.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Under a see-through status bar the window does not resize for the soft keyboard; this shrinks the
 * content view to the visible part of the window while the keyboard is up, and restores it after.
 */
public class SoftHideKeyBoardUtil {

    private final View child;
    private final int originalHeight;
    /**
     * Starts at 0, so the first layout always runs the check.
     */
    private int lastBottom;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        originalHeight = child.getLayoutParams().height;
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect rect = new Rect();
        child.getWindowVisibleDisplayFrame(rect);
        if (rect.bottom == lastBottom) {
            return;
        }
        lastBottom = rect.bottom;
        // Example with a root height of 1920 px: a visible bottom of 1100 hides 820 px, which is
        // more than 480, so the height becomes 1100. A bottom of 1850 hides only 70 px, so the
        // original height comes back.
        int total = child.getRootView().getHeight();
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // More than a quarter of the screen hidden: the keyboard is showing.
        params.height = total - rect.bottom > total / 4 ? rect.bottom : originalHeight;
        child.requestLayout();
    }
}
