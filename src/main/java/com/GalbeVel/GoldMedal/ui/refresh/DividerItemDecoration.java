/*
 * Draws a divider after each row of a LinearLayoutManager list: below each row when vertical, to
 * its right when horizontal. It uses the theme's listDivider drawable or a solid fallback colour.
 */
package com.GalbeVel.GoldMedal.ui.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The theme's list divider between rows; orientation as LinearLayoutManager (1 = vertical list).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable d = a.getDrawable(0);
        a.recycle();
        // A missing theme divider, or one without an intrinsic height, is replaced by a
        // ColorDrawable. That drawable's intrinsic size is -1, which size() then clamps to 1 px.
        divider = d != null && d.getIntrinsicHeight() > 0 ? d : new ColorDrawable(0xFFE5E5E5);
        this.orientation = orientation;
    }

    /**
     * The divider's thickness along the list: the drawable's intrinsic height for vertical lists
     * and its width for horizontal ones, never less than 1 px.
     */
    private int size() {
        return Math.max(1, orientation == LinearLayoutManager.VERTICAL
                ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom();
                // The bounds start at the row's bottom edge, without its margin. The drawable is
                // drawn over the offset space reserved in getItemOffsets.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size());
            } else {
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop(), left + size(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
