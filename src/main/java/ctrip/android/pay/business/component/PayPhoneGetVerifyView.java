package ctrip.android.pay.business.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A phone number row with its get-code link.
 */
public class PayPhoneGetVerifyView extends PayPhoneView {

    public PayPhoneGetVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
