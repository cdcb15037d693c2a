/*
 * Lets one finger pull the picture down. Once the pull passes the touch slop, the view follows the
 * finger and reports each distance. On lift it snaps back and reports whether the motion was fast
 * and whether the pull reached the fade distance. Multi-touch events, and every event while no
 * listener is set, go straight to PhotoView, so pinch zoom keeps working. The velocity tracker
 * lives from the first handled event until lift or cancel, when it is recycled.
 */
package ctrip.common.component.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import uk.co.senab.photoview.PhotoView;

/**
 * The detail gallery's picture, which can be pulled down to close the gallery. While one finger
 * pulls it down the listener hears how far; when the finger lifts, whether the pull was fast and
 * whether it went past GalleryDetailActivity's fade distance.
 */
public class DragPhotoView extends PhotoView {
    private final int touchSlop;
    private final int minFlingVelocity;
    private SlideListener listener;
    private VelocityTracker velocityTracker;
    private float downY;
    private boolean sliding;

    /** Hears the pull-down. */
    public interface SlideListener {
        void onSlideDown2(int fingerOffset);

        void onSlideUp2(boolean isFast, boolean isOverMax);
    }

    public DragPhotoView(Context context) {
        this(context, null);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setDownListener(SlideListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener == null || ev.getPointerCount() > 1) {
            return super.dispatchTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        // Distance below the touch-down point in raw screen pixels; a positive value means the
        // finger moved down.
        int offset = (int) (ev.getRawY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once sliding, every move is taken, even above the start point. The offset is
                // clamped at 0, so the picture never rises above its place.
                if (sliding || offset > touchSlop) {
                    sliding = true;
                    setTranslationY(Math.max(0, offset));
                    listener.onSlideDown2(Math.max(0, offset));
                    // Returning true without calling super keeps the move from PhotoView, so it
                    // does not also pan the picture.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancel ends the pull just as a lift does.
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Velocity is in pixels per second with downward positive, so only a downward
                // motion faster than the system minimum counts as fast.
                boolean fast = velocityTracker.getYVelocity() > minFlingVelocity;
                velocityTracker.recycle();
                velocityTracker = null;
                if (sliding) {
                    sliding = false;
                    setTranslationY(0);
                    // The fade check uses the last finger offset unclamped, compared with
                    // GalleryDetailActivity.dragFadeDistancePx.
                    listener.onSlideUp2(fast, offset >= GalleryDetailActivity.dragFadeDistancePx);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
