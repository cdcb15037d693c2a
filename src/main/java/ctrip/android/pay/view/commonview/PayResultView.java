/*
 * Builds a centred vertical column in code: icon, result text, then sub-text, with 20dp padding
 * around it. Callers fill each part through the setters.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import ctrip.common.util.DeviceInfoUtil;

/**
 * The body of a result page: an icon over the result text, with a smaller sub-text below that is
 * shown only when there is one.
 */
public class PayResultView extends LinearLayout {
    private final ImageView mResultIcon;
    private final TextView mResultText;
    private final TextView mSubResultText;

    public PayResultView(Context context) {
        this(context, null);
    }

    public PayResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 20dp is converted to pixels once; half of it spaces the result text below the icon.
        int padding = DeviceInfoUtil.getPixelFromDip(20f);
        setPadding(padding, padding, padding, padding);
        mResultIcon = new ImageView(context);
        addView(mResultIcon);
        mResultText = new TextView(context);
        // setTextSize takes sp here, so the result text is 17sp and the sub-text 13sp, scaling
        // with the user's font size.
        mResultText.setTextSize(17);
        mResultText.setGravity(Gravity.CENTER);
        mResultText.setPadding(0, padding / 2, 0, 0);
        addView(mResultText);
        mSubResultText = new TextView(context);
        mSubResultText.setTextSize(13);
        mSubResultText.setGravity(Gravity.CENTER);
        // Starts hidden so a page with no sub-text leaves no empty gap.
        mSubResultText.setVisibility(View.GONE);
        addView(mSubResultText);
    }

    public void setResultIcon(@DrawableRes int resId) {
        mResultIcon.setImageResource(resId);
    }

    public void setResultText(CharSequence text) {
        mResultText.setText(text);
    }

    /** An empty or null text hides the sub-text. */
    public void setSubResultText(CharSequence text) {
        mSubResultText.setText(text);
        // The text is stored even when it hides the view, so the view never keeps an older
        // sub-text.
        mSubResultText.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
