/*
 * A vertical column, built in code, for entering a six-digit numeric pay password: a description
 * line, the masked input, an error line, a progress spinner and a tappable link. A text watcher on
 * the input hides the error as soon as anything is typed, and hands the text to the completion
 * listener once its length reaches six. The length filter keeps the input from going past six.
 * showErrorMessage clears the input before showing its message, and setLoading disables typing
 * while a check runs.
 */
package ctrip.android.pay.business.risk.verify.pwd;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.pay.business.R;

/**
 * The pay password page's content: a description, the 6-digit password input, an error line, a loading mark and
 * a link below (forget or reset the password). Six digits typed are handed to the listener.
 */
public class PasswordInputView extends LinearLayout {

    /**
     * Used by both the length filter and the watcher, so the input can never grow past the length
     * that triggers completion.
     */
    public static final int PASSWORD_LENGTH = 6;

    private final TextView mDescription;

    private final EditText mPasswordInput;

    private final TextView mErrorMessage;

    private final ProgressBar mLoading;

    private final TextView mBottomText;

    private OnPasswordCompleteListener mOnPasswordCompleteListener;

    public PasswordInputView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = getResources().getDimensionPixelOffset(R.dimen.DP_15);
        setPadding(padding, padding, padding, padding);

        mDescription = new TextView(context);
        mDescription.setTextAppearance(context, R.style.pay_text_14_666666);
        mDescription.setText(R.string.pay_password_input_remind);
        addView(mDescription);

        mPasswordInput = new EditText(context);
        mPasswordInput.setId(R.id.pay_password_input);
        mPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // LengthFilter drops characters past six. For example, pasting eight digits into an empty
        // input keeps the first six, and that still triggers completion.
        mPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        mPasswordInput.setGravity(Gravity.CENTER);
        mPasswordInput.setHint(R.string.pay_password_hint);
        addView(mPasswordInput, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_50)));
        mPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any typed character hides a shown error. Clearing to empty leaves the error as
                // it is, which lets showErrorMessage clear the input and then show its message.
                if (s.length() > 0) {
                    mErrorMessage.setVisibility(GONE);
                }
                // Fires on every change that leaves exactly six characters, e.g. typing the sixth
                // digit, or deleting one digit and typing another. The listener is never told of
                // shorter input.
                if (s.length() == PASSWORD_LENGTH && mOnPasswordCompleteListener != null) {
                    mOnPasswordCompleteListener.onPasswordComplete(s.toString());
                }
            }
        });

        // Assigned after the watcher is attached. The watcher only runs when the text changes,
        // which happens after the constructor has finished.
        mErrorMessage = new TextView(context);
        mErrorMessage.setTextAppearance(context, R.style.pay_text_14_ff6600);
        mErrorMessage.setVisibility(GONE);
        addView(mErrorMessage);

        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        int loadingSize = getResources().getDimensionPixelOffset(R.dimen.DP_20);
        addView(mLoading, new LayoutParams(loadingSize, loadingSize));

        mBottomText = new TextView(context);
        mBottomText.setId(R.id.pay_password_bottom_text);
        mBottomText.setTextAppearance(context, R.style.pay_text_13_0086F6);
        // The link starts with this default text until setBottomText replaces or hides it.
        mBottomText.setText(R.string.pay_forget_password);
        addView(mBottomText);
    }

    public void setDescription(String description) {
        mDescription.setText(description);
    }

    public void setDescriptionShow(boolean show) {
        mDescription.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The link below the input; an empty text hides it.
     */
    public void setBottomText(String text) {
        mBottomText.setText(text);
        // Null or empty text hides the link so it takes no row; any other text shows it again.
        mBottomText.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setOnBottomTextClickListener(View.OnClickListener listener) {
        mBottomText.setOnClickListener(listener);
    }

    public void setOnPasswordCompleteListener(OnPasswordCompleteListener listener) {
        mOnPasswordCompleteListener = listener;
    }

    public EditText getPasswordInput() {
        return mPasswordInput;
    }

    public void clearPassword() {
        mPasswordInput.setText("");
    }

    public void showErrorMessage(String message) {
        // Clears first, so the user retypes all six digits. Clearing runs the watcher at length
        // zero, which neither hides the error nor calls the listener.
        clearPassword();
        mErrorMessage.setText(message);
        // A null or empty message only clears the input and hides the error line.
        mErrorMessage.setVisibility(message == null || message.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * While loading the input takes no typing and the mark turns.
     */
    public void setLoading(boolean loading, String text) {
        mLoading.setVisibility(loading ? VISIBLE : GONE);
        // Disabling the input stops new digits, and so a second completion, while the password is
        // being checked.
        mPasswordInput.setEnabled(!loading);
        // The description changes only when loading starts with non-empty text, and it is not
        // restored when loading ends.
        if (loading && text != null && !text.isEmpty()) {
            mDescription.setText(text);
        }
    }

    /**
     * Told the 6 digits once they are typed.
     */
    public interface OnPasswordCompleteListener {
        void onPasswordComplete(String password);
    }
}
