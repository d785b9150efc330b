/*
 * Loads images into ImageView instances with Glide, using one static method per image shape:
 * as-is, center-cropped, circular, or with rounded corners. Each method builds a RequestOptions
 * with a placeholder and an error drawable, adds the shape's transformation, and hands the request
 * to Glide bound to the given Context. Sources can be a URL string, a resource id or a Uri. The
 * rounded variants chain CenterCrop with RoundedCornersTransformation, with the radius passed
 * through DisplayUtil.dip2px. No state is kept between calls.
 */
package com.GalbeVel.GoldMedal.widget.glideimageview.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.GalbeVel.GoldMedal.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * glide工具类
 */

public class GlideImageUtil {
    /**
     * 通过glide加载图片
     *
     * @param context  context
     * @param url      图片url
     * @param imageView imageView
     */
    public static void loadImage(Context context,
                                 String url,
                                 ImageView imageView) {
        // The same drawable serves as placeholder and error image. A null url also ends on the
        // error drawable, since no fallback is set. With no transformation here, Glide picks one
        // from the ImageView's own scaleType.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.pic_chang).error(R.drawable.pic_chang);
        // Glide.with(context) ties the request to that context's lifecycle. into(imageView)
        // cancels any earlier request on the same view, so a recycled view never shows an image
        // that finishes loading late.
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载等比例的大图
     *
     * @param context  context
     * @param url      图片url
     * @param imageView imageView
     */
    public static void loadCenterCropImage(Context context, String url, ImageView imageView) {
        // centerCrop scales until both target sides are covered, then trims the overflow. A
        // 400x200 source in a 100x100 view scales by max(100/400, 100/200) = 0.5 to 200x100, then
        // loses 50 px on each side.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.pic_chang).error(R.drawable.pic_chang);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }
    /**
     * An int model is loaded as a drawable resource id, not as a URL.
     */
    public static void loadCenterCropImage(Context context, int  id, ImageView imageView) {
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.pic_chang).error(R.drawable.pic_chang);
        Glide.with(context)
                .load(id)
                .apply(options)
                .into(imageView);
    }

    /**
     * Takes a Uri model directly, so content or file Uris need no conversion to a string.
     */
    public static void loadCenterCropImage(Context context, Uri uri, ImageView imageView) {
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.pic_chang).error(R.drawable.pic_chang);
        Glide.with(context)
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载等比例的大图
     *
     * @param context     context
     * @param url         图片url
     * @param imageView   imageView
     * @param placeHolder 占位图
     */
    public static void loadCenterCropImage(Context context, String url,
                                           ImageView imageView,
                                           int placeHolder) {
        // The caller's drawable is used for both the loading and the failure state.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(placeHolder).error(placeHolder);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 加载圆形图片
     *
     * @param context  context
     * @param url      图片url
     * @param imageView imageView
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        // circleCrop cuts the largest centered circle, with its diameter set by the shorter side.
        // touxiang_yuan fills in while loading and on failure.
        RequestOptions options = new RequestOptions().circleCrop().placeholder(R.drawable.touxiang_yuan).error(R.drawable.touxiang_yuan);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }
    public static void loadCircleImage(Context context, int id, ImageView imageView) {
        RequestOptions options = new RequestOptions().circleCrop().placeholder(R.drawable.touxiang_yuan).error(R.drawable.touxiang_yuan);
        Glide.with(context)
                .load(id)
                .apply(options)
                .into(imageView);
    }
    /**
     * 加载圆角图片 dp为单位
     * @param context context
     * @param url     图片url
     * @param imageView imageView
     * @param dp        圆角的大小
     */
    public static void loadRoundImage(Context context,
                                      String url,
                                      ImageView imageView,
                                      int dp) {
        // Order matters here. The crop runs first, so the corners are rounded on the final visible
        // edge. Rounding first would put the corners on the uncropped bitmap, and the crop would
        // then cut them away.
        MultiTransformation<Bitmap> transformation = new MultiTransformation<>(new CenterCrop(),
                //第一个参数 size(dp)为圆角大小 ，第二参数为margin,自身大小不变，如需要自己缩放在这里进行设置
                new RoundedCornersTransformation(DisplayUtil.dip2px(context, dp), 0));
        // transform() sets the whole chain in one call. Placeholder and error drawables are shown
        // untransformed, so they keep square corners.
        RequestOptions options = new RequestOptions().transform(transformation).placeholder(R.drawable.pic_chang).error(R.drawable.pic_chang);
        Glide.with(context)
                .load(url)
                .apply(options).into(imageView);
    }

    /**
     * 加载圆角图片 dp为单位 , 默认为3dp，无margin
     * @param context   context
     * @param url       图片url
     * @param imageView imageView
     */
    public static void loadRoundImage(Context context,
                                      String url,
                                      ImageView imageView) {
        // Same chain with a fixed 3 dp radius and zero margin.
        MultiTransformation<Bitmap> transformation = new MultiTransformation<>(new CenterCrop(),
                //第一个参数 size(dp)为圆角大小 ，第二参数为margin,自身大小不变，如需要自己缩放在这里进行设置
                new RoundedCornersTransformation(DisplayUtil.dip2px(context, 3), 0));
        RequestOptions options = new RequestOptions().transform(transformation).placeholder(R.drawable.pic_chang).error(R.drawable.pic_chang);
        Glide.with(context)
                .load(url)
                .apply(options).into(imageView);
    }

    /**
     * 加载圆角图片
     *
     * @param context     context
     * @param url         url
     * @param imageView   imageView
     * @param placeHolder 占位图
     */
    public static void loadRoundImageWithPlaceHolder(Context context, String url, ImageView imageView, int placeHolder) {
        // Same 3 dp chain as the three-argument loadRoundImage, but the caller supplies the
        // placeholder and error drawable.
        MultiTransformation<Bitmap> transformation = new MultiTransformation<>(new CenterCrop(),
                //第一个参数 size(dp)为圆角大小 ，第二参数为margin,自身大小不变，如需要自己缩放在这里进行设置
                new RoundedCornersTransformation(DisplayUtil.dip2px(context, 3), 0));
        RequestOptions options = new RequestOptions().transform(transformation).placeholder(placeHolder).error(placeHolder);
        Glide.with(context)
                .load(url)
                .apply(options).into(imageView);
    }

}
