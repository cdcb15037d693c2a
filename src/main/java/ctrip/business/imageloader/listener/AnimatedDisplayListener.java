package ctrip.business.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import ctrip.business.imageloader.view.ImageDisplayInfo;

/**
 * A display listener that is also told the image's size and, for animations, its loop.
 */
public interface AnimatedDisplayListener extends DisplayListener {

    void onAnimatedLoadingComplete(String imageUri, ImageView imageView, Drawable drawable, ImageDisplayInfo imageDisplayInfo);

    /**
     * The image is ready to show, with its size (a null drawable when it failed); a listener that
     * shows it itself overrides this. CtripImageLoader tells its listeners through the methods
     * above and does not call this one.
     */
    default void onLoadingReady(String imageUri, ImageView imageView, Drawable drawable, ImageDisplayInfo imageDisplayInfo) {
    }
}
