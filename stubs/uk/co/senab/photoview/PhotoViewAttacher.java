// Stand-in for PhotoView 1.x's PhotoViewAttacher (uk.co.senab.photoview), which no registry here
// serves. It follows the touches on an image view: a one-finger move is a drag (onDrag), a touch
// that ends where it began is a tap, told to the photo-tap and view-tap listeners. Pinch zoom and
// flinging are not done.
package uk.co.senab.photoview;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {
    private final ImageView imageView;
    private final int touchSlop;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private float lastX;
    private float lastY;
    private boolean dragging;

    /** Hears a tap on the picture, at its place in the picture (0 to 1 across and down). */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /** Hears a tap anywhere on the view, at its place in the view. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        this.touchSlop = ViewConfiguration.get(imageView.getContext()).getScaledTouchSlop();
        imageView.setOnTouchListener(this);
    }

    void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /** A one-finger move by dx, dy pixels. */
    public void onDrag(float dx, float dy) {
    }

    /** A fling that began at startX, startY. */
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                float dy = ev.getY() - lastY;
                if (dragging || Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    onDrag(dx, dy);
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    tap(ev.getX(), ev.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /** A tap at x, y of the view, told to the listeners. */
    void tap(float x, float y) {
        if (viewTapListener != null) {
            viewTapListener.onViewTap(imageView, x, y);
        }
        Drawable drawable = imageView.getDrawable();
        if (photoTapListener != null && drawable != null && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            photoTapListener.onPhotoTap(imageView, x / imageView.getWidth(), y / imageView.getHeight());
        }
    }
}
