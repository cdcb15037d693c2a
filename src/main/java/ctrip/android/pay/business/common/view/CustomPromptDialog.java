/*
 * Builds a white card with 8dp rounded corners whose children stack vertically, centered, in the
 * order they are added. The fill methods append centered texts through addText, each with a 12dp
 * gap below, then a bottom row 48dp high. addViewForFingerOpen adds the single button made in the
 * constructor, while addViewForFingerIdentify builds its own two half-width buttons instead and
 * never adds the single one. A click listener for the single button can be set through
 * setBottomSingleButtonClickListener before or after it is added, since the button exists from
 * construction.
 */
package ctrip.android.pay.business.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.business.R;
import ctrip.common.util.DeviceInfoUtil;

/**
 * The body of a prompt dialog: a title, a message and one button at its bottom (addViewForFingerOpen fills it
 * with the "fingerprint pay is open" texts), or two (addViewForFingerIdentify, the fingerprint check).
 */
public class CustomPromptDialog extends LinearLayout {

    /**
     * Made in the constructor so its listener and style exist before addViewForFingerOpen places
     * it; the fingerprint check layout never adds it.
     */
    private final TextView mBottomButton;

    public CustomPromptDialog(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DeviceInfoUtil.dpToPx(8f));
        setBackground(background);
        int padding = DeviceInfoUtil.dpToPx(16f);
        // Bottom padding 0 lets the 48dp button row reach the card's lower edge, while top and
        // sides keep 16dp.
        setPadding(padding, padding, padding, 0);
        mBottomButton = new TextView(context);
        mBottomButton.setGravity(Gravity.CENTER);
        mBottomButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mBottomButton.setTextColor(Color.parseColor("#0086F6"));
    }

    /**
     * Fills the prompt with the texts of fingerprint pay just opened.
     */
    public void addViewForFingerOpen() {
        addText(getContext().getString(R.string.pay_finger_open_success_title), 17, Color.parseColor("#333333"));
        addText(getContext().getString(R.string.pay_finger_open_success_content), 14, Color.parseColor("#666666"));
        mBottomButton.setText(R.string.pay_finger_open_success_button);
        // Full width and 48dp high; it lands below the two texts because children stack in the
        // order added.
        addView(mBottomButton, new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfoUtil.dpToPx(48f)));
    }

    /**
     * Fills the prompt with the fingerprint check: the title (none when null), the tip, and the
     * buttons for the password instead and to cancel.
     */
    public void addViewForFingerIdentify(String title, String tip, View.OnClickListener onPassword, View.OnClickListener onCancel) {
        // A null title is left out entirely, so the tip becomes the first line.
        if (title != null) {
            addText(title, 17, Color.parseColor("#333333"));
        }
        // A null tip still adds an empty text view with its 12dp margin rather than no line at
        // all.
        addText(tip == null ? "" : tip, 14, Color.parseColor("#666666"));
        LinearLayout buttons = new LinearLayout(getContext());
        // Width 0 with weight 1 on both buttons splits the row in half: the password button on the
        // left, cancel on the right.
        buttons.addView(button(R.string.pay_fast_turn_input_psd, onPassword), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        buttons.addView(button(R.string.pay_cancel, onCancel), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfoUtil.dpToPx(48f)));
    }

    /**
     * Same look as the single bottom button: centered 17sp blue text, with the given listener
     * attached.
     */
    private TextView button(int text, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        button.setTextColor(Color.parseColor("#0086F6"));
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    public void setBottomSingleButtonClickListener(View.OnClickListener listener) {
        mBottomButton.setOnClickListener(listener);
    }

    private void addText(String text, int sizeSp, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        // Wrap width, so the card's own horizontal center gravity is what centers each text line.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DeviceInfoUtil.dpToPx(12f);
        addView(textView, params);
    }
}
