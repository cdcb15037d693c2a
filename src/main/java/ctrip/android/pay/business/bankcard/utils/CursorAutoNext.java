/*
 * Wires a text watcher to each input in the list, so that filling one input moves focus forward to
 * the next input that is enabled and focusable. When no such input follows, it checks whether
 * every input is filled and, if so, fires the completion listener. The list order decides the
 * focus order. The listener must be set before the last input fills, or it is not told.
 */
package ctrip.android.pay.business.bankcard.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.List;

import ctrip.android.pay.business.bankcard.viewmodel.CursorAutoNextModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * Moves the cursor to the next input of the card form once an input is full; tells the listener when the last
 * one is.
 */
public class CursorAutoNext {

    /**
     * The list is kept as given, not copied. Its order is the focus order, and moveOn reads it on
     * each fill.
     */
    private final List<CursorAutoNextModel> mItems;

    private CtripDialogHandleEvent mLastItemCompleteListener;

    public CursorAutoNext(List<CursorAutoNextModel> items) {
        mItems = items;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            final CursorAutoNextModel item = items.get(i);
            if (item.getEditText() == null) {
                continue;
            }
            item.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An input with a length of 0 or less never moves on by itself. The focus
                    // check keeps text put into an input that lacks focus from moving the cursor.
                    // Example: with length 4, typing the fourth character gives 4 >= 4 and moves
                    // on.
                    if (item.getLength() > 0 && s.length() >= item.getLength() && item.getEditText().hasFocus()) {
                        moveOn(index);
                    }
                }
            });
        }
    }

    public void setLastItemCompleteListener(CtripDialogHandleEvent listener) {
        mLastItemCompleteListener = listener;
    }

    private void moveOn(int index) {
        for (int i = index + 1; i < mItems.size(); i++) {
            EditText next = mItems.get(i).getEditText();
            if (next != null && next.isEnabled() && next.isFocusable()) {
                next.requestFocus();
                return;
            }
        }
        // Only reached when no later input can take focus, so the completion check runs when the
        // last focusable input fills.
        isAllInputItemCompleted();
    }

    /**
     * Tells the listener when every input holds its full length (inputs without a length only need some text).
     */
    public void isAllInputItemCompleted() {
        for (CursorAutoNextModel item : mItems) {
            EditText editText = item.getEditText();
            // Disabled or missing inputs are skipped, so a locked, prefilled row never holds back
            // completion.
            if (editText == null || !editText.isEnabled()) {
                continue;
            }
            int length = editText.getText().length();
            if (length == 0 || (item.getLength() > 0 && length < item.getLength())) {
                return;
            }
        }
        if (mLastItemCompleteListener != null) {
            mLastItemCompleteListener.callBack();
        }
    }
}
