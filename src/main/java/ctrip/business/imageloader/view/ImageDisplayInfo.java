package ctrip.business.imageloader.view;

import android.graphics.drawable.Animatable;

/**
 * What was shown: the image's size and, for an animation, its loop duration and its animatable.
 */
public class ImageDisplayInfo {
    private int width;
    private int height;
    private int loopDurationMs;
    private Animatable animatable;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLoopDurationMs(int loopDurationMs) {
        this.loopDurationMs = loopDurationMs;
    }

    public void setAnimatable(Animatable animatable) {
        this.animatable = animatable;
    }
}
