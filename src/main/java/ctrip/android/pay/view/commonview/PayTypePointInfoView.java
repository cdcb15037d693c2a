/*
 * A horizontal row holding one full-width switch; the view handles no toggling itself, so callers
 * read and listen through getSwitch.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

/**
 * The cashier's points row: a switch that turns paying with points on or off.
 */
public class PayTypePointInfoView extends LinearLayout {

    private final Switch mSwitch;

    public PayTypePointInfoView(Context context) {
        this(context, null);
    }

    public PayTypePointInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mSwitch = new Switch(context);
        addView(mSwitch, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns the row's one switch, whose checked state and listeners are all the state this row
     * has.
     */
    public CompoundButton getSwitch() {
        return mSwitch;
    }
}
