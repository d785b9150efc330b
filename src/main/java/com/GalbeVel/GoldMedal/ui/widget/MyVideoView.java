/*
 * A plain VideoView subclass with only the layout-inflation constructor, so layouts can declare it
 * in XML.
 */
package com.GalbeVel.GoldMedal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video view of a post row.
 */
public class MyVideoView extends VideoView {

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
