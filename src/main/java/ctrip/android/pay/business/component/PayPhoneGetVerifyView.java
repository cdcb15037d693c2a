package ctrip.android.pay.business.component;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.bankcard.view.SmsCodeView;

/**
 * A phone number row with its get-code link: the label, the input (a phone number, or the SMS code with the link
 * that sends it and counts down, as the card form's SMS code row does, before it may be asked again), a progress
 * circle while the code is asked and a divider under the row.
 */
public class PayPhoneGetVerifyView extends SmsCodeView {

    private int mHintStyle = R.style.pay_16_cccccc;

    private OnClickListener mSendButtonClickListener;

    private View mDivider;

    private boolean mShowProgress = true;

    public PayPhoneGetVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayPhoneGetVerifyView(Context context) {
        super(context, "");
        setEditTextEnable(true, false);
    }

    private TextView label() {
        return findViewById(R.id.pay_phone_title_view_id);
    }

    public void setLabelWidth(int width) {
        TextView label = label();
        if (label != null) {
            label.getLayoutParams().width = width;
            label.requestLayout();
        }
    }

    public void setLabelText(String text) {
        TextView label = label();
        if (label != null) {
            label.setText(text);
        }
    }

    public void setLabelStyle(int styleResId) {
        TextView label = label();
        if (label != null) {
            label.setTextAppearance(getContext(), styleResId);
        }
    }

    /** The input's text style and its hint's. */
    public void setEditStyle(int textStyleResId, int hintStyleResId) {
        setEditTextStyle(textStyleResId);
        mHintStyle = hintStyleResId;
    }

    public void setEditHint(String hint) {
        mEditText.setEditTextHintStyle(hint, mHintStyle);
    }

    public void setEditHintColor(int color) {
        getmEditText().setHintTextColor(color);
    }

    public void setValueStyle(int styleResId) {
        setEditTextStyle(styleResId);
    }

    public void setValueGravity(int gravity) {
        getmEditText().setGravity(gravity);
    }

    /** Whether the number can be typed (a stored number is only shown). */
    public void setEditable(boolean editable) {
        setEditTextEnable(editable, false);
    }

    /** The row opens no choice, so it has no arrow whatever is asked. */
    public void setHasArrow(boolean hasArrow) {
    }

    public void setPhoneNo(String phoneNo) {
        mEditText.setEditorText(phoneNo == null ? "" : phoneNo);
    }

    public String getPhoneNo() {
        return mEditText.getEditorText();
    }

    public void cleanEditorText() {
        clearEditText();
    }

    /**
     * Makes the row the SMS code's: a 6-digit input and the link that asks for the code.
     */
    public void initCeibPhoneVerifyCode() {
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        setEditTextInputMaxLength(6);
        setEditHint(getResources().getString(R.string.pay_mini_sms_code_hint));
        setRightText(true, R.string.pay_sms_obtain);
        setRightTextClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSendButtonClickListener != null) {
                    mSendButtonClickListener.onClick(v);
                }
            }
        });
    }

    /** The link's look: the default link style, whatever version is asked. */
    public void setVerifyBtnStyle(int style) {
    }

    public void setSendButtonClickListener(OnClickListener listener) {
        mSendButtonClickListener = listener;
    }

    /** Whether the progress circle shows while the code is asked. */
    public void setProgressLayoutVisibility(int visibility) {
        mShowProgress = visibility == VISIBLE;
    }

    public void setDividerVisibility(int visibility) {
        if (mDivider == null && visibility == VISIBLE) {
            mDivider = new View(getContext());
            mDivider.setBackgroundColor(getResources().getColor(R.color.pay_color_eeeeee));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            params.addRule(ALIGN_PARENT_BOTTOM);
            addView(mDivider, params);
        }
        if (mDivider != null) {
            mDivider.setVisibility(visibility);
        }
    }

    public void showProgressCircle() {
        if (mShowProgress) {
            showProgressVersionB();
        }
    }

    public void hideProgressCricle() {
        dissmissProgress();
        setRightTvVisibility(true);
    }

    /**
     * The code was sent: the link counts down before it may be asked again; the code typed before is cleared when
     * asked, and the code's input takes the focus when asked.
     */
    public void startVerifyCodeTimer(boolean clearCode, boolean focusCode) {
        hideProgressCricle();
        if (clearCode) {
            cleanEditorText();
        }
        if (focusCode) {
            getmEditText().requestFocus();
        }
        startVerifyCodeTimer();
    }
}
