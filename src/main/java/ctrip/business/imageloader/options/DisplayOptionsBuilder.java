/*
 * Wraps one DisplayOptions.Builder and passes each value on to it, returning this so that calls
 * chain; build returns what the wrapped builder builds. No value is checked or kept here, so
 * defaults and validation are those of DisplayOptions.Builder.
 */
package ctrip.business.imageloader.options;

import android.graphics.Bitmap;
import android.widget.ImageView;

import ctrip.business.imageloader.DisplayOptions;
import ctrip.business.imageloader.ImageSize;

/**
 * Builds DisplayOptions under the setter names the picture grid uses.
 */
public class DisplayOptionsBuilder {
    /**
     * Made with the wrapper and used by every setter, so all the calls act on one builder.
     */
    private final DisplayOptions.Builder builder = new DisplayOptions.Builder();

    /**
     * The resource ids go on exactly as given; how a value such as 0 is treated is up to
     * DisplayOptions.Builder.
     */
    public DisplayOptionsBuilder setPlaceholderResId(int resId) {
        builder.setPlaceholderResId(resId);
        return this;
    }

    public DisplayOptionsBuilder setLoadingResId(int resId) {
        builder.setLoadingResId(resId);
        return this;
    }

    public DisplayOptionsBuilder setErrorResId(int resId) {
        builder.setErrorResId(resId);
        return this;
    }

    public DisplayOptionsBuilder setFadeIn(boolean fadeIn) {
        builder.setFadeIn(fadeIn);
        return this;
    }

    public DisplayOptionsBuilder setRetry(boolean retry) {
        builder.setRetry(retry);
        return this;
    }

    public DisplayOptionsBuilder setBitmapConfig(Bitmap.Config config) {
        builder.setBitmapConfig(config);
        return this;
    }

    public DisplayOptionsBuilder setScaleType(ImageView.ScaleType scaleType) {
        builder.setScaleType(scaleType);
        return this;
    }

    public DisplayOptionsBuilder setDownsampleSize(int downsampleSize) {
        builder.setDownsampleSize(downsampleSize);
        return this;
    }

    /** The size to decode at. */
    public DisplayOptionsBuilder setImageSize(ImageSize imageSize) {
        builder.setListener(imageSize);
        return this;
    }

    public DisplayOptions build() {
        return builder.build();
    }
}
