package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

    /** An OnTitleClickListener that does nothing until its subclass says otherwise. */
    public static class SimpleTitleClickListener implements OnTitleClickListener {
        @Override
        public void onLogoClick(View view) {
        }

        @Override
        public void onTitleClick(View view) {
        }

        @Override
        public void onButtonClick(View view) {
        }
    }

    private OnTitleClickListener titleClickListener;

    public void setOnTitleClickListener(final OnTitleClickListener listener) {
        titleClickListener = listener;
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

    /**
     * Puts the view at the bar's right end, the given size in dp, in place of any earlier one. It
     * stands in a RelativeLayout (so its margins are RelativeLayout ones) and its taps go to the
     * title listener's onButtonClick.
     */
    public void setTitleBtnView(View view, float widthDp, float heightDp) {
        float density = getResources().getDisplayMetrics().density;
        View old = findViewWithTag(CtripTitleView.class);
        if (old != null) {
            removeView(old);
        }
        RelativeLayout holder = new RelativeLayout(getContext());
        holder.setTag(CtripTitleView.class);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (widthDp * density), (int) (heightDp * density));
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        holder.addView(view, params);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onButtonClick(v);
                }
            }
        });
        addView(holder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows (enabled) or hides the view set by setTitleBtnView. */
    public void setTitleButtonEnable(boolean enable) {
        View holder = findViewWithTag(CtripTitleView.class);
        if (holder != null) {
            holder.setEnabled(enable);
            holder.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    /** The colour of the back arrow ("logo"), a font icon or a picture. */
    public void setLeftButtonIconfontColor(int color) {
        View logo = findViewWithTag("logo");
        if (logo instanceof TextView) {
            ((TextView) logo).setTextColor(color);
        } else if (logo instanceof ImageView) {
            ((ImageView) logo).setColorFilter(color);
        }
    }

    /** The text of the bar's "title" child. */
    public void setTitleText(int resId) {
        View title = findViewWithTag("title");
        if (title instanceof TextView) {
            ((TextView) title).setText(resId);
        }
    }
}
