package ctrip.android.pay.business.bankcard.viewmodel;

import android.widget.EditText;

/**
 * One input of the card form's chain: the field, its full length (the cursor moves on when it is reached) and its
 * row type.
 */
public class CursorAutoNextModel {

    private EditText editText;

    private int length;

    private int itemType;

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
