/*
 * A settings bundle for showing images, built through the nested Builder: callers chain setters on
 * Builder, call build(), and the private constructor copies each builder value into the new
 * object. Each of the placeholder, loading and error states can have both a resource id and a
 * drawable. The has* checks accept either one, and the get* methods resolve the id through
 * Resources first. Bitmap config, listener and postprocessor can still be replaced after build
 * through setters on the object itself, so every holder of the same instance sees those changes.
 * Builder.copyFrom seeds a builder from an existing instance to derive variants.
 */
package ctrip.business.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.facebook.imagepipeline.request.BasePostprocessor;

import java.util.Map;

/**
 * Options to render images while loading, on error etc.
 */

public class DisplayOptions {
    private final int placeholderResId;
    private final int loadingResId;
    private final int errorResId;

    private final Drawable placeholderDrawable;
    private final Drawable loadingDrawable;
    private final Drawable errorDrawable;

    private final boolean fadeIn;
    private final boolean retry;

    private final Map<String, String> headers;

    private final ImageBounds transform;

    /**
     * bitmapConfig, listener and postprocessor are not final because setters on the built object
     * replace them. The three scale types are also non-final but are only assigned in the
     * constructor.
     */
    private Bitmap.Config bitmapConfig;

    private ImageSize listener;

    private ScaleType scaleType;

    private ScaleType loadingScaleType;

    private ScaleType errorScaleType;
    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;
    private final int downsampleSize;
    private final boolean progressive;

    private final boolean animate;

    private BasePostprocessor postprocessor;

    /**
     * Fields are assigned by reference, so the headers map and the drawables are the same objects
     * the builder held. Later changes to the map passed to setHeaders show through getHeaders.
     */
    private DisplayOptions(Builder builder) {
        placeholderResId = builder.placeholderResId;
        loadingResId = builder.loadingResId;
        errorResId = builder.errorResId;
        placeholderDrawable = builder.placeholderDrawable;
        loadingDrawable = builder.loadingDrawable;
        errorDrawable = builder.errorDrawable;
        fadeIn = builder.fadeIn;

        retry = builder.retry;

        headers = builder.headers;
        transform = builder.transform;

        bitmapConfig = builder.bitmapConfig;
        scaleType = builder.scaleType;

        loadingScaleType = builder.loadingScaleType;

        errorScaleType = builder.errorScaleType;

        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        downsampleSize = builder.downsampleSize;
        listener = builder.listener;
        progressive = builder.progressive;
        animate = builder.animate;

        postprocessor = builder.postprocessor;
    }

    public boolean getAnimate() {
        return animate;
    }

    /**
     * True when either alternative is set. For example, id 0 with a non-null drawable still
     * counts, and so does a non-zero id with a null drawable.
     */
    public boolean hasPlaceholder() {
        return placeholderDrawable != null || placeholderResId != 0;
    }

    public boolean hasLoading() {
        return loadingDrawable != null || loadingResId != 0;
    }

    public boolean hasError() {
        return (errorDrawable != null || errorResId != 0);
    }

    /**
     * The resource id takes precedence: with both set, the stored drawable is ignored and the id
     * is resolved through resources on each call. Only when the id is 0 is the stored drawable
     * returned, and that is null exactly when hasPlaceholder() is false.
     */
    public Drawable getPlaceholder(Resources resources) {
        if (placeholderResId != 0) {
            return resources.getDrawable(placeholderResId);
        }
        return placeholderDrawable;
    }

    /**
     * Same id-before-drawable order as getPlaceholder.
     */
    public Drawable getLoading(Resources resources) {
        if (loadingResId != 0) {
            return resources.getDrawable(loadingResId);
        }
        return loadingDrawable;
    }

    /**
     * Same id-before-drawable order as getPlaceholder.
     */
    public Drawable getError(Resources resources) {
        if (errorResId != 0) {
            return resources.getDrawable(errorResId);
        }
        return errorDrawable;
    }

    public boolean getFadeIn() {
        return fadeIn;
    }

    public boolean getRetry() {
        return retry;
    }

    public boolean  getProgressive() {
        return progressive;
    }

    /**
     * Returns the map instance given to the builder, or null when setHeaders was never called.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public ImageBounds getTransform() {
        return transform;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public ImageSize getListener() {
        return listener;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public ScaleType getLoadingScaleType() {
        return loadingScaleType;
    }

    public ScaleType getErrorScaleType() {
        return errorScaleType;
    }

    public boolean getCacheInMemory() {
        return cacheInMemory;
    }

    public boolean getCacheOnDisk() {
        return cacheOnDisk;
    }

    public int getDownsampleSize() {
        return downsampleSize;
    }


    /**
     * When a setter is not called, these defaults apply: fade-in, retry, memory and disk caching,
     * and animation are on; progressive is off; downsample size is 200; ids are 0 and the other
     * references are null. Most setters return this for chaining, but setErrorScaleType,
     * setLoadingScaleType and setProgressive return void and must be called as separate
     * statements.
     */
    public static class Builder {

        private int placeholderResId = 0;
        private int loadingResId = 0;

        private int errorResId = 0;

        private Drawable placeholderDrawable = null;

        private Drawable loadingDrawable = null;

        private Drawable errorDrawable = null;

        private boolean fadeIn = true;

        private boolean retry = true;

        private boolean cacheInMemory = true; // default true
        private boolean cacheOnDisk = true; // default true
        /**
         * Stored as given with no range check.
         */
        private int downsampleSize = 200;

        private Map<String, String> headers = null;

        private ImageBounds transform;

        private Bitmap.Config bitmapConfig;

        private ImageSize listener;

        private boolean progressive = false;

        // default true
        private boolean animate = true;

        private boolean ignoreCache = false;

        private BasePostprocessor postprocessor;

        private ScaleType scaleType;

        private ScaleType loadingScaleType;

        private ScaleType errorScaleType;


        public Builder() {
        }

        /**
         * Set a placeholder image resource id.
         */
        public Builder setPlaceholderResId(int placeHolderResId) {
            // Setting 0 clears the id, so getPlaceholder falls back to the drawable.
            this.placeholderResId = placeHolderResId;
            return this;
        }

        /**
         * Set a drawable displayed during initial state
         */
        public Builder setPlaceholderDrawable(Drawable placeholderDrawable) {
            this.placeholderDrawable = placeholderDrawable;
            return this;
        }

        /**
         * Set a loading image resource id
         */
        public Builder setLoadingResId(int loadingResId) {
            this.loadingResId = loadingResId;
            return this;
        }

        /**
         * Set a drawable displayed during loading
         */
        public Builder setLoadingDrawable(Drawable loadingDrawable) {
            this.loadingDrawable = loadingDrawable;
            return this;
        }

        /**
         * Set a fallback resource id
         */
        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        /**
         * Set a fallback drawable displayed on error
         */
        public Builder setErrorDrawable(Drawable errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        public Builder setFadeIn(boolean fadeIn) {
            this.fadeIn = fadeIn;
            return this;
        }

        public Builder setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        /**
         * The map is kept by reference, not copied, so changing it after build() changes the built
         * options' headers.
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setTransform(ImageBounds transform) {
            this.transform = transform;
            return this;
        }

        public Builder setBitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder setListener(ImageSize listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAnimate(boolean animate) {
            this.animate = animate;
            return this;
        }

        public Builder setScaleType(ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public void setErrorScaleType(ScaleType errorScaleType) {
            this.errorScaleType = errorScaleType;
        }

        public void setLoadingScaleType(ScaleType loadingScaleType) {
            this.loadingScaleType = loadingScaleType;
        }

        public Builder setCacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder setCacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder setDownsampleSize(int downsampleSize) {
            this.downsampleSize = downsampleSize;
            return this;
        }

        public Builder setIgnoreCache(boolean ignoreCache) {
            this.ignoreCache = ignoreCache;
            return this;
        }

        public void setProgressive(boolean progressive){
            this.progressive = progressive;
        }


        public Builder setPostprocessor(BasePostprocessor processor) {
            this.postprocessor = processor;
            return this;
        }


        /**
         * Overwrites every field DisplayOptions carries with the values from options. Setters
         * called before copyFrom are therefore lost, and setters called after it override the
         * copied values. For example, new Builder().copyFrom(base).setFadeIn(false).build() gives
         * base with only fade-in changed, still sharing base's headers map and drawables.
         */
        public Builder copyFrom(DisplayOptions options) {
            placeholderResId = options.placeholderResId;
            loadingResId = options.loadingResId;
            errorResId = options.errorResId;
            placeholderDrawable = options.placeholderDrawable;
            loadingDrawable = options.loadingDrawable;
            errorDrawable = options.errorDrawable;
            fadeIn = options.fadeIn;
            retry = options.retry;
            headers = options.headers;
            transform = options.transform;
            bitmapConfig = options.bitmapConfig;
            scaleType = options.scaleType;
            loadingScaleType = options.loadingScaleType;
            errorScaleType = options.errorScaleType;
            cacheInMemory = options.cacheInMemory;
            cacheOnDisk = options.cacheOnDisk;
            downsampleSize = options.downsampleSize;
            listener = options.listener;
            progressive = options.progressive;
            animate = options.animate;
            postprocessor = options.postprocessor;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values. Later builder
         * changes do not reach objects already built, except through shared references such as the
         * headers map.
         */
        public DisplayOptions build() {
            return new DisplayOptions(this);
        }
    }

    /**
     * Same as a builder with no setters called, so it carries the Builder defaults: downsample
     * size 200, with caching, fade-in and retry on.
     */
    public static DisplayOptions defaultOptions() {
        return new Builder().build();
    }

    /**
     * Modification setter
     */
    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        // Changes this instance in place. Any holder of the same object, including an
        // ImageLoaderConfig built with it, sees the new value.
        this.bitmapConfig = bitmapConfig;
    }

    public void setListener(ImageSize listener) {
        this.listener = listener;
    }
    public void setPostprocessor(BasePostprocessor postprocessor) {
        this.postprocessor = postprocessor;
    }

    public BasePostprocessor getPostprocessor() {
        return postprocessor;
    }

    public interface ImageLoadListener {
        void onImageLoaded(Bitmap bitmap, final ImageView imageView);
    }
}
