package ctrip.basebusiness.ui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;

/**
 * A horizontal row of item views that scrolls without end: a view that leaves one edge comes back
 * at the other, bound to the next item. Its views and items come from a CycleScrollAdapter, which
 * lays them out through the setters here.
 */
public class CycleScrollView<T> extends ViewGroup {
    private CycleScrollAdapter<T> adapter;
    private final ScrollAnimator animator;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private int screenWidth;
    private int itemWidth;
    private int itemHeight;
    /** Where the next full layout places the first view. */
    private int itemX;
    private final int initItemX = 0;
    /** Whether the next layout places the views side by side from itemX. */
    private boolean reLayout;
    /** Unknown (no cap) until the first view gives the item width. */
    private int maxItemCount = -1;
    private boolean canScroll;
    /** The items the leftmost and rightmost views show. */
    private int firstIndex;
    private int lastIndex;
    private float lastTouchX;
    private int lastFlingX;

    public CycleScrollView(Context context) {
        this(context, null);
    }

    public CycleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator = new ScrollAnimator(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(CycleScrollAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    /** As many views as cover the screen, and one more on each side to scroll in; all items when the item width is not fixed. */
    public void setMaxItemCount(List<T> items) {
        maxItemCount = itemWidth > 0 ? screenWidth / itemWidth + 2 : items.size();
    }

    public void setItemX(int itemX) {
        this.itemX = itemX;
    }

    public int getInitItemX() {
        return initItemX;
    }

    public void setReLayout(boolean reLayout) {
        this.reLayout = reLayout;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    /** The views, left to right, show the items from the first on. */
    public void createIndex() {
        firstIndex = 0;
        lastIndex = getChildCount() - 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(itemWidth, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(itemHeight, 0), MeasureSpec.EXACTLY));
        }
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? screenWidth : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(Math.max(itemHeight, 0), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = itemX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Without a full layout each view stays where scrolling left it.
            int left = reLayout ? x : child.getLeft();
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        reLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getX();
            animator.abortAnimation();
        }
        return canScroll && event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - lastTouchX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                animator.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                moveItems(Math.round(event.getX() - lastTouchX));
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                lastFlingX = 0;
                animator.fling(0, 0, (int) velocityTracker.getXVelocity(), 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                velocityTracker.recycle();
                velocityTracker = null;
                postInvalidateOnAnimation();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (animator.computeScrollOffset()) {
            moveItems(animator.getCurrX() - lastFlingX);
            lastFlingX = animator.getCurrX();
            postInvalidateOnAnimation();
        }
    }

    /** Moves every view by dx; a view that leaves one edge comes in at the other, bound to the next item there. */
    private void moveItems(int dx) {
        if (!canScroll || dx == 0 || getChildCount() == 0 || adapter == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        int count = adapter.getCount();
        View left = edgeView(true);
        while (left.getRight() < 0) {
            View right = edgeView(false);
            lastIndex = (lastIndex + 1) % count;
            firstIndex = (firstIndex + 1) % count;
            rebind(left, right.getRight(), lastIndex);
            left = edgeView(true);
        }
        View right = edgeView(false);
        while (right.getLeft() > getWidth()) {
            firstIndex = (firstIndex - 1 + count) % count;
            lastIndex = (lastIndex - 1 + count) % count;
            rebind(right, edgeView(true).getLeft() - right.getWidth(), firstIndex);
            right = edgeView(false);
        }
        invalidate();
    }

    private void rebind(View view, int newLeft, int index) {
        view.offsetLeftAndRight(newLeft - view.getLeft());
        view.setTag(index);
        adapter.bindView(view, adapter.getItem(index));
    }

    private View edgeView(boolean leftmost) {
        View edge = getChildAt(0);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (leftmost ? child.getLeft() < edge.getLeft() : child.getLeft() > edge.getLeft()) {
                edge = child;
            }
        }
        return edge;
    }
}
