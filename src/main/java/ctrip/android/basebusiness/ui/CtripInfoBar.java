package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.foundation.util.DeviceUtil;

/**
 * A row of a form: a label (with its icon), a value and an arrow that says the row opens more.
 * A subclass lays out its own row in createChildViews, which the constructor calls.
 */
public class CtripInfoBar extends LinearLayout {
    protected CtripTextView mLabelText;
    protected TextView mValueText;
    protected TextView mArrowView;
    /** The gap between the label's icon and its text. */
    protected int nDrawablePadding = DeviceUtil.getPixelFromDip(8);

    public CtripInfoBar(Context context) {
        this(context, null);
    }

    public CtripInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtripInfoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        createChildViews();
    }

    /** The label, the value (taking the rest of the row) and the arrow. */
    public void createChildViews() {
        setGravity(Gravity.CENTER_VERTICAL);
        mLabelText = new CtripTextView(getContext());
        addView(mLabelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mValueText = new TextView(getContext());
        addView(mValueText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mArrowView = new TextView(getContext());
        mArrowView.setText("›");
        addView(mArrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHasArrow(boolean hasArrow) {
        if (mArrowView != null) {
            mArrowView.setVisibility(hasArrow ? VISIBLE : GONE);
        }
    }

    /** The label's icon, at the size given, before its text. */
    public void setIconDrawable(Drawable drawable, int iconWidth, int iconHeight) {
        if (mLabelText != null) {
            mLabelText.setCompoundDrawablePadding(nDrawablePadding);
            mLabelText.setCompoundDrawable(drawable, 0, iconWidth, iconHeight);
        }
    }

    public void setLabelWidth(int width) {
        if (mLabelText != null) {
            mLabelText.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setValueGravity(int valueGravity) {
        if (mValueText != null) {
            mValueText.setGravity(valueGravity);
        }
    }

    public void setLabelText(CharSequence text) {
        if (mLabelText != null) {
            mLabelText.setText(text);
        }
    }

    public void setLabelStyle(int styleResId) {
        if (mLabelText != null) {
            mLabelText.setTextAppearance(getContext(), styleResId);
        }
    }

    public void setValueStyle(int styleResId) {
        if (mValueText != null) {
            mValueText.setTextAppearance(getContext(), styleResId);
        }
    }
}
