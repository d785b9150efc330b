/*
 * Loads a URL into an ImageView through GlideImageUtil, taking the context from the view itself.
 */
package com.GalbeVel.GoldMedal.manager;

import android.widget.ImageView;

import com.GalbeVel.GoldMedal.widget.glideimageview.util.GlideImageUtil;

public class ImageLoadManager {

    private static final ImageLoadManager instance = new ImageLoadManager();

    public static ImageLoadManager getInstance() {
        return instance;
    }

    public void displayImage(String url, ImageView view) {
        // The view must already have a context, which every inflated or constructed view has.
        GlideImageUtil.loadImage(view.getContext(), url, view);
    }
}
