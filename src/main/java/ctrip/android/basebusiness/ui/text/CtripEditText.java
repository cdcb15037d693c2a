/*
 * Wraps one EditText, built in code, inside a frame at full width, and passes text, input type and
 * cursor calls straight to it.
 */
package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * An input field: a frame holding one EditText, which callers reach with getmEditText().
 */
public class CtripEditText extends FrameLayout {

    private final EditText mEditText;

    public CtripEditText(Context context) {
        this(context, null);
    }

    /**
     * The attributes style only the frame; the inner EditText is made from the context alone.
     */
    public CtripEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getmEditText() {
        return mEditText;
    }

    /** The text typed, never null. */
    public String getEditorText() {
        return mEditText.getText().toString();
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    /**
     * The index must lie within the typed text, or the EditText throws IndexOutOfBoundsException.
     */
    public void setSelection(int index) {
        mEditText.setSelection(index);
    }
}
