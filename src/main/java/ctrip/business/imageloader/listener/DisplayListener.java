package ctrip.business.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Events of an image shown in a view.
 */
public interface DisplayListener {

    void onLoadingStarted(String imageUri, ImageView imageView);

    void onLoadingFailed(String imageUri, ImageView imageView, Throwable failReason);

    /** The drawable is the one the view now shows. */
    void onLoadingComplete(String imageUri, ImageView imageView, Drawable drawable);
}
