/*
 * Plain ImageView subclass with just the XML constructor and no added behaviour, so layouts can
 * name it.
 */
package com.GalbeVel.GoldMedal.widget.glideimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView that Glide loads pictures into.
 */
public class GlideImageView extends ImageView {

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
