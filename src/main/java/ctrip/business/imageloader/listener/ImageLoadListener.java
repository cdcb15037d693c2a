package ctrip.business.imageloader.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Events of an image loaded as a bitmap.
 */
public interface ImageLoadListener {

    void onLoadingStarted(String imageUri, ImageView view);

    void onLoadingFailed(String imageUri, ImageView view, Throwable failReason);

    /** The bitmap belongs to the pipeline and is only valid during the call. */
    void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage);
}
