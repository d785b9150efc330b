/*
 * Reserves a fixed pixel gap under every row, the last row included, and paints that gap in one
 * colour during the list's onDraw pass.
 */
package com.GalbeVel.GoldMedal.ui.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A solid gap of one colour below each row of a vertical list.
 */
public class CommItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    private CommItemDecoration(int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    public static CommItemDecoration createVertical(Context context, int color, int heightPx) {
        return new CommItemDecoration(color, heightPx);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so the gap sits below each row. For example, heightPx 10
        // adds 10 px under every row.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Starts at the row's bottom plus its bottom margin, so the painted strip lines up
            // with the offset space. It spans the list's width inside its padding.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
        }
    }
}
