package ctrip.android.pay.business.viewmodel;

import android.widget.EditText;

/**
 * One input of the card completion form's chain: the field, its full length (the cursor moves on when it is
 * reached), its row number and its format error.
 */
public class CursorAutoNextModel {
    public EditText editText;
    public int length;
    public int cardItem;
    public PayFormatErrorModel payFormatErrorModel;
}
