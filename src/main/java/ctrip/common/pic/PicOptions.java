/*
 * Static factories that build a fresh DisplayOptions preset on each call for the image loader. The
 * presets differ in which drawables show while waiting, while loading and on error, and in
 * fade-in, retry and bitmap config. One more factory returns the default display listener.
 */
package ctrip.common.pic;

import android.graphics.Bitmap;

import ctrip.business.imageloader.DisplayOptions;
import ctrip.business.imageloader.listener.DisplayListener;
import ctrip.common.ResourceIds;

/**
 * Define display options for ctrip.business.imageloader tasks.
 */
public class PicOptions {

    public static DisplayOptions getDefaultOptions() {
        return getPlaceholderOptions(ResourceIds.DrawableIds.common_pic_loading_s);
    }

    /**
     * One resource id serves as the placeholder, loading and error image; ARGB_8888 keeps alpha at
     * four bytes per pixel.
     */
    public static DisplayOptions getPlaceholderOptions(int resId) {
        return new DisplayOptions.Builder()
                .setPlaceholderResId(resId)
                .setLoadingResId(resId)
                .setErrorResId(resId)
                .setFadeIn(true)
                .setRetry(true)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * Uses a distinct drawable for each state and sets no bitmap config, leaving the builder's
     * default.
     */
    public static DisplayOptions getListOptions() {
        return new DisplayOptions.Builder()
                .setPlaceholderResId(ResourceIds.DrawableIds.common_pic_loading_l)
                .setLoadingResId(ResourceIds.DrawableIds.common_pic_no_image_l)
                .setErrorResId(ResourceIds.DrawableIds.common_pic_load_fail_l)
                .setFadeIn(true)
                .setRetry(true)
                .build();
    }

    /**
     * RGB_565 stores two bytes per pixel without alpha, half of ARGB_8888, and failed loads are
     * not retried.
     */
    public static DisplayOptions getThumbnailOptions() {
        return new DisplayOptions.Builder()
                .setPlaceholderResId(ResourceIds.DrawableIds.common_pic_loading_s)
                .setLoadingResId(ResourceIds.DrawableIds.common_pic_loading_s)
                .setErrorResId(ResourceIds.DrawableIds.common_pic_loading_s)
                .setFadeIn(true)
                .setRetry(false)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Same as the thumbnail preset, except that images appear without fading in.
     */
    public static DisplayOptions getPlainOptions() {
        return new DisplayOptions.Builder()
                .setPlaceholderResId(ResourceIds.DrawableIds.common_pic_loading_s)
                .setLoadingResId(ResourceIds.DrawableIds.common_pic_loading_s)
                .setErrorResId(ResourceIds.DrawableIds.common_pic_loading_s)
                .setFadeIn(false)
                .setRetry(false)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Returns a new listener on each call, so setPlaceholder or setScaleType on one caller's
     * listener affects no other.
     */
    public static DisplayListener getDefaultListener() {
        return new DefaultPicListener();
    }

}
