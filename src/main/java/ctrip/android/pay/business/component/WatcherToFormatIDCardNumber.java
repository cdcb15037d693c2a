package ctrip.android.pay.business.component;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Writes a resident ID card number in groups as it is typed (6 digits of the region, 8 of the birth date, then the
 * rest: "110101 19900101 1234"). Two watchers of the same input bar are equal, so a new one removes the one added
 * before.
 */
public class WatcherToFormatIDCardNumber implements TextWatcher {

    private final PayEditableInfoBar mInfoBar;

    private boolean mFormatting;

    public WatcherToFormatIDCardNumber(PayEditableInfoBar infoBar) {
        mInfoBar = infoBar;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting) {
            return;
        }
        String digits = s.toString().replace(" ", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 6 || i == 14) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        if (formatted.toString().equals(s.toString())) {
            return;
        }
        mFormatting = true;
        s.replace(0, s.length(), formatted);
        mFormatting = false;
        EditText editText = mInfoBar == null ? null : mInfoBar.getmEditText();
        if (editText != null && editText.getText() == s) {
            editText.setSelection(s.length());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WatcherToFormatIDCardNumber && ((WatcherToFormatIDCardNumber) o).mInfoBar == mInfoBar;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(mInfoBar);
    }
}
