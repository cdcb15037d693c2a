/*
 * Bundles the display options, decoder, application context, cache name and enabled flag for the
 * image loader, assembled through Builder. build() fills in DisplayOptions.defaultOptions() when
 * no options were set, so options is non-null after build. Decoder and cache name stay null unless
 * set.
 */
package ctrip.business.imageloader;

import android.content.Context;

import ctrip.business.imageloader.decoder.ImageDecoder;

/**
 * Image loader configuration
 */
public class ImageLoaderConfig {

    /**
     * Display options; defaults are applied when none are set.
     */
    final DisplayOptions options;

    boolean enabled = false;

    ImageDecoder decoder;

    Context context;

    /**
     * Image loader cache name
     */
    String cacheName;

    private ImageLoaderConfig(Builder builder) {
        this.options = builder.options;
        this.decoder = builder.decoder;
        this.context = builder.context;
        this.cacheName = builder.cacheName;
        this.enabled = builder.enabled;
    }
    public static class Builder {

        private DisplayOptions options;

        private boolean enabled = false;

        private ImageDecoder decoder;

        private Context context;

        private String cacheName;
        public Builder(Context context){
            // Stores context.getApplicationContext() in place of the given context. Passing null
            // fails here with a NullPointerException.
            this.context = context.getApplicationContext();
        }

        public Builder setOptions(DisplayOptions options){
            this.options = options;
            return this;
        }

        public Builder setCacheName(String cacheImageCacheName) {
            this.cacheName = cacheImageCacheName;
            return this;
        }

        public Builder setEnabled(boolean enabled){
            this.enabled = enabled;
            return this;
        }

        public Builder setDecoder(ImageDecoder decoder){
            this.decoder = decoder;
            return this;
        }

        public ImageLoaderConfig build() {
            // applyDefaults has to run before the constructor copies the fields; otherwise a
            // builder without setOptions would produce null options.
            applyDefaults();
            return new ImageLoaderConfig(this);
        }

        private void applyDefaults() {
            if (options == null) {
                options = DisplayOptions.defaultOptions();
            }
        }
    }
}
