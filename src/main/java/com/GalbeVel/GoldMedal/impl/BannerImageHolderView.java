/*
 * Adapts the home banner to a page holder: createView builds a centre-cropped ImageView and
 * UpdateUI loads the page's URL into it through GlideImageUtil.
 */
package com.GalbeVel.GoldMedal.impl;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.GalbeVel.GoldMedal.widget.glideimageview.util.GlideImageUtil;
import com.bigkoo.convenientbanner.holder.Holder;

/**
 * One page of the home banner: a picture loaded from its URL.
 */
public class BannerImageHolderView implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // UpdateUI draws into the view made by this holder's most recent createView call, so
        // createView must run first.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Uses the centre-crop load so that the loaded picture matches the view's scale type set
        // above.
        GlideImageUtil.loadCenterCropImage(context, data, imageView);
    }
}
