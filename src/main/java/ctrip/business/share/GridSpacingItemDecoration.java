/*
 * Sets per-item offsets for a vertical RecyclerView grid so that columns get even gaps from one
 * spacing value, plus a fixed 12 dp vertical offset. With includeEdge, the outer left and right
 * edges also get the full spacing. Without it, the outer edges get none, and only rows after the
 * first get a top offset.
 */
package ctrip.business.share;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ctrip.foundation.util.DeviceUtil;

/**
 * 边距装饰类
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    //设置分隔线间隔包含处理
    private boolean includeEdge;
    private int spacing; //列之间的间隔
    private int spanCount; //对应的列 数量
    /**
     * Converted from dp once, when the decoration is created.
     */
    private int edgeOffset = DeviceUtil.getPixelFromDip(12);

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // item position
        int position = parent.getChildAdapterPosition(view);
        // item column
        int column = position % spanCount;

        if (includeEdge) {
            // The integer arithmetic keeps each gap equal to spacing. Example: with spacing 30 and
            // spanCount 5, column 0 gets left 30 and right 6, and column 1 gets left 24. The gap
            // between them is 6 + 24 = 30, and column 4 ends with right 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            outRect.top = edgeOffset;// item顶部间距
            outRect.bottom = edgeOffset; // item底部间距
        } else {
            // item 之间的水平距离
            outRect.left = column * spacing / spanCount;
            // Here column 0 gets left 0 and the last column gets right 0. Example: with spacing 30
            // and spanCount 5, column 4 gets right 30 - 30 = 0.
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            if (position >= spanCount) {
                outRect.top = edgeOffset;// 非第一行item的顶部间距
            }
        }
    }
}
