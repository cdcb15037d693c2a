package ctrip.business.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import ctrip.business.imageloader.view.ImageDisplayInfo;

/**
 * A display listener that is also told the image's size and, for animations, its loop.
 */
public interface AnimatedDisplayListener extends DisplayListener {

    void onAnimatedLoadingComplete(String imageUri, ImageView imageView, Drawable drawable, ImageDisplayInfo imageDisplayInfo);
}
