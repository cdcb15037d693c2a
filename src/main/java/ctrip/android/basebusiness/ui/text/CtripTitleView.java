package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.view.View;

/**
 * A screen's title bar. A page can put its own button at the bar's right end.
 */
public class CtripTitleView extends FrameLayout {

    public CtripTitleView(Context context) {
        super(context);
    }

    public CtripTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the view at the bar's right end, the given size in dp, in place of any earlier one. */
    public void setTitleBtnView(View view, float widthDp, float heightDp) {
        float density = getResources().getDisplayMetrics().density;
        LayoutParams params = new LayoutParams((int) (widthDp * density), (int) (heightDp * density),
                Gravity.END | Gravity.CENTER_VERTICAL);
        View old = findViewWithTag(CtripTitleView.class);
        if (old != null) {
            removeView(old);
        }
        view.setTag(CtripTitleView.class);
        addView(view, params);
    }
}
