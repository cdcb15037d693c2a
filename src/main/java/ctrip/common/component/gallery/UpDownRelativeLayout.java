package ctrip.common.component.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A gallery page that lets its picture be dragged off to close: once moving is allowed, a
 * vertical drag moves the picture and tells the listener how opaque the background is to be
 * (1 at rest, less the further the picture goes). Let go past a fifth of the page's height, the
 * listener hears a swipe dismiss; let go fast, a fling dismiss; else the picture returns and the
 * listener hears the drag cancelled.
 */
public class UpDownRelativeLayout extends RelativeLayout {
    private View photoView;
    private DragListener listener;
    private boolean mCanMove;
    private boolean canMoveUp;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private boolean dragging;

    /** Hears the drag of the picture. */
    public interface DragListener {
        /** The background's opacity for the drag so far, 1 at rest. */
        void onDragProgress(float progress);

        void onSwipeDismiss();

        void onDragCancel();

        void onFlingDismiss();
    }

    public UpDownRelativeLayout(Context context) {
        this(context, null);
    }

    public UpDownRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
    }

    /**
     * The picture to drag and the listener. canMove says whether it may be dragged yet (the
     * gallery allows it once the picture has loaded); canMoveUp whether an upward drag counts too,
     * not only a downward one.
     */
    public void initData(View photoView, DragListener listener, boolean canMove, boolean canMoveUp) {
        this.photoView = photoView;
        this.listener = listener;
        this.mCanMove = canMove;
        this.canMoveUp = canMoveUp;
    }

    public void setmCanMove(boolean canMove) {
        this.mCanMove = canMove;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mCanMove || photoView == null || ev.getPointerCount() > 1) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) && (dy > 0 || canMoveUp)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float dy = ev.getRawY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                photoView.setTranslationY(dy);
                if (listener != null) {
                    listener.onDragProgress(1 - Math.min(1f, Math.abs(dy) / Math.max(1, getHeight())));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = Math.abs(velocityTracker.getYVelocity());
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                if (listener == null) {
                    photoView.setTranslationY(0);
                } else if (Math.abs(dy) > getHeight() / 5f) {
                    listener.onSwipeDismiss();
                } else if (velocity > minFlingVelocity) {
                    listener.onFlingDismiss();
                } else {
                    photoView.setTranslationY(0);
                    listener.onDragProgress(1);
                    listener.onDragCancel();
                }
                return true;
            default:
                return true;
        }
    }
}
