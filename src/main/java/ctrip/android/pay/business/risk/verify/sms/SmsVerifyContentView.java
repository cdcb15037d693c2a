/*
 * Builds the SMS verify layout in code, top to bottom: the statement, a row holding the code field
 * and the get-code button, the hidden change-phone link, and then the OK button. A text watcher on
 * the code field keeps the OK button in step with the input. Because of this, the presenter reads
 * the code from the OK tag rather than from the field. The getters hand out the child views
 * themselves, so the presenter and fragment set listeners and enabled states on them directly.
 */
package ctrip.android.pay.business.risk.verify.sms;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.business.R;

/**
 * The content of the SMS verify half screen: the statement (where the code went), the code input with its
 * get-code button, the change-phone link and the OK button. The OK button holds the typed code as its tag and can
 * be tapped once 6 digits are typed.
 */
public class SmsVerifyContentView extends LinearLayout {

    /**
     * Both the field's length filter and the OK enable check use this value, so input stops at 6
     * digits and OK enables at exactly 6.
     */
    public static final int CODE_LENGTH = 6;

    private final TextView mStatement;

    private final EditText mInputAgency;

    private final SmsButton mSmsView;

    private final TextView mModifyPhone;

    private final TextView mOk;

    public SmsVerifyContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // One DP_15 value pads the whole view and, further down, separates the OK button from the
        // code row.
        int padding = getResources().getDimensionPixelOffset(R.dimen.DP_15);
        setPadding(padding, padding, padding, padding);

        mStatement = new TextView(context);
        mStatement.setTextAppearance(context, R.style.pay_text_14_666666);
        addView(mStatement);

        LinearLayout codeRow = new LinearLayout(context);
        codeRow.setOrientation(HORIZONTAL);
        codeRow.setGravity(Gravity.CENTER_VERTICAL);
        // The field uses a numeric keyboard and holds at most CODE_LENGTH characters. The filter
        // also cuts longer pasted or set text down to that length.
        mInputAgency = new EditText(context);
        mInputAgency.setId(R.id.pay_sms_verify_code_input);
        mInputAgency.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInputAgency.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mInputAgency.setHint(R.string.pay_input_verify_code);
        // With width 0 and weight 1, the field takes whatever width the button leaves in the row,
        // at a fixed DP_50 height.
        codeRow.addView(mInputAgency, new LayoutParams(0, getResources().getDimensionPixelOffset(R.dimen.DP_50), 1));
        mSmsView = new SmsButton(context);
        mSmsView.setId(R.id.pay_sms_verify_send);
        mSmsView.setText(R.string.pay_sms_obtain);
        mSmsView.setTextAppearance(context, R.style.pay_text_13_0086F6);
        codeRow.addView(mSmsView);
        addView(codeRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mModifyPhone = new TextView(context);
        mModifyPhone.setId(R.id.pay_sms_verify_modify_phone);
        mModifyPhone.setText(R.string.pay_sms_verify_modify_phone);
        mModifyPhone.setTextAppearance(context, R.style.pay_text_13_0086F6);
        // Hidden from the start; nothing in this class shows it.
        mModifyPhone.setVisibility(GONE);
        addView(mModifyPhone);

        mOk = new TextView(context);
        mOk.setId(R.id.pay_sms_verify_ok);
        mOk.setText(R.string.pay_riskctrl_confirm);
        mOk.setGravity(Gravity.CENTER);
        mOk.setTextAppearance(context, R.style.pay_text_16_ffffff);
        mOk.setBackgroundResource(R.drawable.pay_half_screen_bottom_bg);
        // Disabled until the watcher sees 6 characters.
        mOk.setEnabled(false);
        LayoutParams okParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_48));
        okParams.topMargin = padding;
        addView(mOk, okParams);

        mInputAgency.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tag is replaced on every change, so it holds the field's whole current text,
                // partial codes included. For 1234 the tag is 1234 and OK stays disabled.
                mOk.setTag(s.toString());
                mOk.setEnabled(s.length() == CODE_LENGTH);
            }
        });
    }

    /**
     * These getters return the live child views, so changes callers make show at once.
     */
    public SmsButton getFlSmsView() {
        return mSmsView;
    }

    public TextView getFlModifyPhone() {
        return mModifyPhone;
    }

    public EditText getInputAgency() {
        return mInputAgency;
    }

    public TextView getTvOk() {
        return mOk;
    }

    public CharSequence getStatement() {
        return mStatement.getText();
    }

    public void setStatement(CharSequence statement) {
        mStatement.setText(statement);
    }

    /**
     * Clearing fires the watcher, which sets the tag to the empty text and disables OK.
     */
    public void clearText() {
        mInputAgency.setText("");
    }
}
