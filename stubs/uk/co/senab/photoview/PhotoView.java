// Stand-in for PhotoView 1.x's PhotoView (uk.co.senab.photoview), which no registry here serves:
// an ImageView whose taps go to the listeners set on it, through a PhotoViewAttacher. A click (as
// from performClick) counts as a tap at the view's centre. It does not zoom.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    /** The smallest zoom the user may pinch to; this stand-in does not zoom. */
    public void setMinimumScale(float minimumScale) {
    }

    @Override
    public boolean performClick() {
        super.performClick();
        attacher.tap(getWidth() / 2f, getHeight() / 2f);
        return true;
    }
}
