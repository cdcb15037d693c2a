package ctrip.android.pay.view.orderdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The cashier's scrolling content. It reports each scroll position to its listener, and it can
 * hold back touches: while loading, or while a child asks it to take them.
 */
public class PayTypeContentScrollView extends ScrollView {

    /** Told the vertical scroll position after each scroll. */
    public interface OnScrollListener {
        void onScroll(int yPosition);
    }

    private OnScrollListener mOnScrollListener;
    private boolean mInterceptTouch;
    private boolean mLoading;

    public PayTypeContentScrollView(Context context) {
        super(context);
    }

    public PayTypeContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayTypeContentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /** While true, touches stop here and do not reach the children. */
    public void setInterceptTouch(boolean interceptTouch) {
        mInterceptTouch = interceptTouch;
    }

    /** While loading, the content takes no touches at all. */
    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mLoading) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mInterceptTouch) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(t);
        }
    }
}
