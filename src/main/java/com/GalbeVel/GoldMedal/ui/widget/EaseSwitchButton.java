/*
 * Holds an on/off state and redraws on each change. It paints a rounded track with a white knob,
 * at the left when off and at the right when on.
 */
package com.GalbeVel.GoldMedal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a track with a round knob; the host flips it on click.
 */
public class EaseSwitchButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean open;

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isSwitchOpen() {
        return open;
    }

    public void openSwitch() {
        open = true;
        invalidate();
    }

    public void closeSwitch() {
        open = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 50x30 dp. resolveSize keeps that default under wrap_content unless the
        // parent offers less, and replaces it when an exact size is given.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2;
        rect.set(0, 0, getWidth(), h);
        paint.setColor(open ? 0xFF4CD964 : 0xFFCCCCCC);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob's centre sits one radius in from the chosen edge, and its radius is 2 px short
        // of half the track's height. For example, a track 60 px high gets a 28 px knob centred 30
        // px from the edge.
        canvas.drawCircle(open ? getWidth() - r : r, r, r - 2, paint);
    }
}
