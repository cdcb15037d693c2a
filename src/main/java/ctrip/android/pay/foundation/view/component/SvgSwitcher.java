package ctrip.android.pay.foundation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.basebusiness.ui.svg.SVGImageView;

/**
 * A check box drawn with two SVG icons: a tap turns it over, and its listener hears each change.
 * The colours are given as RGB numbers and are drawn opaque.
 */
public class SvgSwitcher extends SVGImageView implements View.OnClickListener {

    /** Told when the switcher's state changes. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SvgSwitcher switcher, boolean isChecked);
    }

    private boolean mChecked;
    private int mCheckedColor;
    private int mCheckedSvgResId;
    private int mUncheckedColor;
    private int mUncheckedSvgResId;
    private OnCheckedChangeListener mListener;

    public SvgSwitcher(Context context) {
        this(context, null);
    }

    public SvgSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** The icon and colour of the checked state, then those of the unchecked state. */
    public void setResource(int checkedColor, int checkedSvgResId, int uncheckedColor, int uncheckedSvgResId) {
        mCheckedColor = checkedColor;
        mCheckedSvgResId = checkedSvgResId;
        mUncheckedColor = uncheckedColor;
        mUncheckedSvgResId = uncheckedSvgResId;
        showState();
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            showState();
            return;
        }
        mChecked = checked;
        showState();
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    private void showState() {
        int svgResId = mChecked ? mCheckedSvgResId : mUncheckedSvgResId;
        if (svgResId != 0) {
            setSvgPaintColor(0xFF000000 | (mChecked ? mCheckedColor : mUncheckedColor));
            setSvgSrc(svgResId, getContext());
        }
    }
}
