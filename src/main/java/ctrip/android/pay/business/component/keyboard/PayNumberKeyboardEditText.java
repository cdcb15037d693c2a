package ctrip.android.pay.business.component.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The card form's input field; its number keyboard can be turned off (no keyboard shows on focus then).
 */
public class PayNumberKeyboardEditText extends EditText {

    public PayNumberKeyboardEditText(Context context) {
        super(context);
        PayNumberKeyboardUtil.Companion.getInstance().register(this);
    }

    public PayNumberKeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        PayNumberKeyboardUtil.Companion.getInstance().register(this);
    }

    public void setKeyBoardEnable(boolean enable) {
        setShowSoftInputOnFocus(enable);
    }
}
