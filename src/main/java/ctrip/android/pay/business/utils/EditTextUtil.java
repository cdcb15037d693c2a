package ctrip.android.pay.business.utils;

import android.view.View;
import android.widget.EditText;

import ctrip.android.pay.business.component.PayEditableInfoBar;
import ctrip.android.pay.business.component.PayPhoneView;

/**
 * Input display helpers.
 */
public class EditTextUtil {

    /**
     * The phone number with its middle four digits hidden (138****5678); shorter numbers are returned as they are.
     */
    public static String showStarForPhoneNO(String phoneNO) {
        if (phoneNO == null || phoneNO.length() < 11) {
            return phoneNO;
        }
        return phoneNO.substring(0, 3) + "****" + phoneNO.substring(7);
    }

    /**
     * Marks a card form row (a PayEditableInfoBar or a PayPhoneView) as wrong or right: the row is selected, and
     * when wrong and asked its input takes the focus.
     */
    public static void setEditTextSelectWithError(View row, boolean isError, boolean requestFocus) {
        if (row == null) {
            return;
        }
        row.setSelected(isError);
        EditText editText = null;
        if (row instanceof PayEditableInfoBar) {
            editText = ((PayEditableInfoBar) row).getmEditText();
        } else if (row instanceof PayPhoneView) {
            editText = ((PayPhoneView) row).getmEditText();
        }
        if (editText != null && isError && requestFocus) {
            editText.requestFocus();
        }
    }
}

