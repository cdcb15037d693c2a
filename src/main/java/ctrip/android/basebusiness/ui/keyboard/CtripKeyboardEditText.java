package ctrip.android.basebusiness.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An edit text of the app's forms. Its input comes from the system keyboard; the app's own
 * number keyboard is not part of this build.
 */
public class CtripKeyboardEditText extends EditText {

    public CtripKeyboardEditText(Context context) {
        super(context);
    }

    public CtripKeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the app's own keyboard serves this field: it does not. */
    public boolean isUseCtripKeyBoard() {
        return false;
    }
}
