/*
 * Adds a link to the editable bar. The link is created lazily at the bar's end, and callers show
 * or hide it, set its label and its click handler, or reopen the name for typing. Setting a
 * listener creates the link hidden when it is missing, so the listener can be wired before the
 * link is ever shown.
 */
package ctrip.android.pay.business.bankcard.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.component.PayEditableInfoBar;

/**
 * The card holder's name row, with an optional link on its right (to change a name that is shown locked).
 */
public class CardHolderView extends PayEditableInfoBar {

    private TextView mModifyText;

    public CardHolderView(Context context) {
        super(context);
    }

    public void setModifyText(boolean show) {
        setModifyText(show, R.string.pay_cardholder_update);
    }

    public void setModifyText(boolean show, int stringResId) {
        // The link is built only on a first show. A hide call before that does nothing and adds no
        // view.
        if (show && mModifyText == null) {
            mModifyText = new TextView(getContext());
            mModifyText.setTextAppearance(getContext(), R.style.pay_text_13_0086F6);
            addView(mModifyText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (mModifyText != null) {
            mModifyText.setText(stringResId);
            mModifyText.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setModifyTextClickListener(View.OnClickListener listener) {
        if (mModifyText == null) {
            setModifyText(true);
            // setModifyText(true) left the new link visible. Hiding it here means attaching a
            // listener never shows the link on its own.
            mModifyText.setVisibility(GONE);
        }
        mModifyText.setOnClickListener(listener);
    }

    public void setTextViewVisible(boolean visible) {
        if (mModifyText != null) {
            mModifyText.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setEditTextClickListener(View.OnClickListener listener) {
        // The listener goes on the inner editor inherited from the bar, not on the link.
        mEditText.setOnClickListener(listener);
    }

    /**
     * Empties the name and lets it be typed again.
     */
    public void cleanEditorText() {
        mEditText.setEnabled(true);
        mEditText.setText("");
    }
}
