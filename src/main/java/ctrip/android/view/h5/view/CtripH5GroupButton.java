package ctrip.android.view.h5.view;

import android.content.Context;
import android.util.AttributeSet;

import ctrip.android.basebusiness.ui.button.CtripTitleGroupButton;

/**
 * The tabs of an H5 page's title bar (NavBar_a centerSegments). Unlike CtripTitleGroupButton, a
 * click only tells the listener; the page's plugin selects the tab (setSelectedButton).
 */
public class CtripH5GroupButton extends CtripTitleGroupButton {

    /** Hears a tab clicked. */
    public interface OnTabItemSelectedListener {
        void onTabItemClicked(int index, String tag);
    }

    private OnTabItemSelectedListener h5Listener;

    public CtripH5GroupButton(Context context) {
        super(context);
    }

    public CtripH5GroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabItemSelectedListener(OnTabItemSelectedListener listener) {
        h5Listener = listener;
    }

    public void setSelectedButton(int position) {
        select(position);
    }

    @Override
    protected void onTabClicked(int position) {
        if (h5Listener != null) {
            h5Listener.onTabItemClicked(position, tagAt(position));
        }
    }
}
