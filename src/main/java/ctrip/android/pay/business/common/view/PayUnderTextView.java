package ctrip.android.pay.business.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The line under a pay way row (its limit, why it can't be used ...).
 */
public class PayUnderTextView extends TextView {

    public PayUnderTextView(Context context) {
        super(context);
    }

    public PayUnderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
