/*
 * A TextView subclass that adds no behavior of its own; both constructors only hand the context,
 * and attributes when inflated, to TextView.
 */
package ctrip.android.pay.business.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The take-spend row's limit-raise text.
 */
public class PayTakeSpendTextView extends TextView {

    public PayTakeSpendTextView(Context context) {
        super(context);
    }

    public PayTakeSpendTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
