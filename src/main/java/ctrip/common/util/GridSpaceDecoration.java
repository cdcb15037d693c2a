package ctrip.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the given dp around each item of a grid or list: half of it on every side, so that
 * two neighbours stand one space apart.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    public GridSpaceDecoration(Context context, int spaceDp) {
        halfSpace = (int) (spaceDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
