/*
 * Reserves mDividerHeight pixels below every child through getItemOffsets, then fills that gap in
 * onDraw with a rectangle of the same height, so both methods must read the same field for the bar
 * to line up with the space.
 */
package ctrip.android.pay.view.commonview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider under each item of a list, inset from the left and right, in one colour. With no
 * arguments it is a one-pixel light grey line.
 */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerHeight;
    private final int mPaddingLeft;
    private final int mPaddingRight;
    private final Paint mPaint = new Paint();

    public SimpleDividerDecoration() {
        this(1, 0, 0, 0xFFDDDDDD);
    }

    public SimpleDividerDecoration(int dividerHeight, int paddingLeft, int paddingRight, int color) {
        mDividerHeight = dividerHeight;
        mPaddingLeft = paddingLeft;
        mPaddingRight = paddingRight;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom inset is set, so the last item also gets a divider.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mPaddingLeft;
        // For example, a 1080 px wide parent with 16 px padding on each side and insets of 0 gives
        // a line from x 16 to x 1064.
        int right = parent.getWidth() - parent.getPaddingRight() - mPaddingRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bar starts at the child's laid-out bottom edge.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }
}
