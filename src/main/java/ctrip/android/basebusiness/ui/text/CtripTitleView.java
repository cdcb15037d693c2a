package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.view.View;

/**
 * A screen's title bar. A page can put its own button at the bar's right end. The bar's children
 * tagged "logo" (the back arrow), "title" and "button" report their taps to the page's
 * OnTitleClickListener.
 */
public class CtripTitleView extends FrameLayout {

    public CtripTitleView(Context context) {
        super(context);
    }

    public CtripTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hears taps on the bar's back arrow, title and button. */
    public interface OnTitleClickListener {
        void onLogoClick(View view);

        void onTitleClick(View view);

        void onButtonClick(View view);
    }

    public void setOnTitleClickListener(final OnTitleClickListener listener) {
        View logo = findViewWithTag("logo");
        View title = findViewWithTag("title");
        View button = findViewWithTag("button");
        if (logo != null) {
            logo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLogoClick(v);
                }
            });
        }
        if (title != null) {
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTitleClick(v);
                }
            });
        }
        if (button != null) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClick(v);
                }
            });
        }
    }

    /** Shows or hides the bar's "button" child. */
    public void setTitleBtnVisibleIfNull(boolean visible) {
        View button = findViewWithTag("button");
        if (button != null) {
            button.setVisibility(visible ? VISIBLE : GONE);
        }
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
