/*
 * Shows a placeholder drawable in the target ImageView while an image loads, when the load fails,
 * and when it completes without a URI or drawable. On a real result it makes the view visible and
 * applies the configured scale type. The placeholder is a resource id set through setPlaceholder;
 * while it equals NO_PLACEHOLDER, the shared loading drawable is used instead. Failure paths evict
 * the URI from both the disk and the memory cache. Animated completion does nothing.
 */
package ctrip.common.pic;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.AnimatedDisplayListener;
import ctrip.business.imageloader.listener.DisplayListener;
import ctrip.business.imageloader.view.ImageDisplayInfo;
import ctrip.common.ResourceIds;
import ctrip.foundation.util.StringUtil;

/**
 *   Basic listener, only handle default image loading and failed.
 */
public class DefaultPicListener implements AnimatedDisplayListener,DisplayListener {

    /**
     * Sentinel compared by hasPlaceholder; a placeholder equal to it means the default loading
     * drawable is shown.
     */
    public static int NO_PLACEHOLDER = -1;

    /**
     * Applied only after a successful load; every placeholder path forces FIT_XY instead.
     */
    protected ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    protected int placeholder = NO_PLACEHOLDER;

    public void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public void onLoadingStarted(String imageUri, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(hasPlaceholder() ? placeholder : ResourceIds.DrawableIds.common_pic_loading_s);
    }

    @Override
    public void onLoadingFailed(String imageUri, ImageView imageView, Throwable failReason) {
        if (imageView == null) {
            return;
        }
        // Evicting from both caches means a later request for this URI cannot be answered from a
        // cached entry.
        clearImageCache(imageUri);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(hasPlaceholder() ? placeholder : ResourceIds.DrawableIds.common_pic_loading_s);
    }

    @Override
    public void onLoadingComplete(String imageUri, ImageView imageView, Drawable loadedBitmap) {
        if (imageView == null) {
            return;
        }
        // An empty URI or a null drawable is handled exactly like a failure, including cache
        // eviction.
        if (StringUtil.emptyOrNull(imageUri) || loadedBitmap == null) {
            clearImageCache(imageUri);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(hasPlaceholder() ? placeholder : ResourceIds.DrawableIds.common_pic_loading_s);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setScaleType(scaleType);
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    protected boolean hasPlaceholder() {
        return placeholder != NO_PLACEHOLDER;
    }

    protected void clearImageCache(String url) {
        CtripImageLoader.getInstance().evictFromDiskCache(url);
        CtripImageLoader.getInstance().evictFromMemoryCache(url);
    }

    @Override
    public void onAnimatedLoadingComplete(String imageUri, ImageView imageView, Drawable loadedBitmap, ImageDisplayInfo info) {

    }
}
