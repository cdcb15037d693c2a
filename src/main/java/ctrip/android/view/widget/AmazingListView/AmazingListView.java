package ctrip.android.view.widget.AmazingListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An expandable list whose current section header stays pinned at the top while the list
 * scrolls. Its AmazingAdapter, as the list's scroll listener, calls configureHeaderView with the
 * first visible position; the header is the adapter's group view of that section, pushed up as
 * the next section arrives.
 */
public class AmazingListView extends ExpandableListView {

    private View mHeaderView;
    private boolean mHeaderVisible;

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Places the pinned header for the list's first visible position. */
    public void configureHeaderView(int position) {
        if (!(getExpandableListAdapter() instanceof AmazingAdapter)) {
            return;
        }
        AmazingAdapter adapter = (AmazingAdapter) getExpandableListAdapter();
        int state = adapter.getPinnedHeaderState(position);
        if (state == AmazingAdapter.PINNED_HEADER_GONE) {
            mHeaderVisible = false;
            invalidate();
            return;
        }
        int group = adapter.getSectionForContainChildPosition(position);
        mHeaderView = adapter.getGroupView(group, false, mHeaderView, this);
        int width = getWidth();
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mHeaderView.getMeasuredHeight();
        int top = 0;
        int alpha = 255;
        if (state == AmazingAdapter.PINNED_HEADER_PUSHED_UP && getChildCount() > 0) {
            // The last row of a section pushes the header up by as much as it has left the top.
            int bottom = getChildAt(0).getBottom();
            if (bottom < height) {
                top = bottom - height;
                alpha = 255 * (height + top) / height;
            }
        }
        adapter.configurePinnedHeader(mHeaderView, position, alpha);
        mHeaderView.layout(0, top, width, top + height);
        mHeaderVisible = true;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible && mHeaderView != null) {
            canvas.save();
            canvas.translate(0, mHeaderView.getTop());
            mHeaderView.draw(canvas);
            canvas.restore();
        }
    }
}
