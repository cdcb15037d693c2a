/*
 * Lays out one horizontal row at least 50dp tall: a 100dp title, then an input that takes the
 * remaining width by weight, then optional views made only when first asked for. A value text view
 * is inserted just after the input and swapped with it by setTextViewVisible, so a choice row
 * shows its chosen value in the input's place. The question mark and arrow icons are appended at
 * the row's end in the order they are first shown, so their relative order depends on call order.
 * The date helpers pair a text watcher that inserts a slash after two digits with a key listener
 * that deletes the slash together with the digit before it. With interception turned on, the row
 * takes its input's touches, so the whole row acts as one tap target.
 */
package ctrip.android.pay.business.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText;

/**
 * One row of the card form: a title, an input, and optionally a question mark (help) and an arrow (the row opens a
 * choice).
 */
public class PayEditableInfoBar extends LinearLayout {

    protected final TextView mTitleView;

    protected final EditText mEditText;

    private SVGImageView mQuestImg;

    private SVGImageView mArrow;

    /**
     * False by default: touches reach the input unless a caller turns this on.
     */
    private boolean mIsNeedIntercept = false;

    private TextView mValueView;

    public PayEditableInfoBar(Context context) {
        this(context, null);
    }

    public PayEditableInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.DP_50));
        int padding = getResources().getDimensionPixelOffset(R.dimen.DP_15);
        setPadding(padding, 0, padding, 0);
        mTitleView = new TextView(context);
        // Fixed 100dp title width to start; setLabelWidth changes it later.
        addView(mTitleView, new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_100), LayoutParams.WRAP_CONTENT));
        mEditText = new PayNumberKeyboardEditText(context);
        // Removing the input's background leaves it flat inside the row.
        mEditText.setBackgroundResource(0);
        mEditText.setSingleLine(true);
        // Width 0 with weight 1: the input takes whatever the title and any icons leave over.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getmEditText() {
        return mEditText;
    }

    /** The row itself, for callers that size it. */
    public View getEditInfoBar() {
        return this;
    }

    public void setEditorText(CharSequence text) {
        mEditText.setText(text);
    }

    public String getEditorText() {
        return mEditText.getText().toString();
    }

    public void setTitle(int stringResId) {
        // A resource id of 0 clears the title instead of looking up a string.
        mTitleView.setText(stringResId == 0 ? "" : getResources().getString(stringResId));
    }

    public void setLabelWidth(int width) {
        // Edits the existing params in place; requestLayout is needed for the new width to take
        // effect.
        mTitleView.getLayoutParams().width = width;
        mTitleView.requestLayout();
    }

    public void setTitleStyle(int styleResId) {
        mTitleView.setTextAppearance(getContext(), styleResId);
    }

    public void setEditTextStyle(int styleResId) {
        mEditText.setTextAppearance(getContext(), styleResId);
    }

    public void setEditorHintStyle(String hint, int styleResId) {
        SpannableString styledHint = new SpannableString(hint == null ? "" : hint);
        styledHint.setSpan(new TextAppearanceSpan(getContext(), styleResId), 0, styledHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditText.setHint(styledHint);
    }

    public void setTitleText(int stringResId) {
        setTitle(stringResId);
    }

    public void setEditMaxLength(int maxLength) {
        setMaxLength(maxLength);
    }

    public void setEditorHintStyle(int hintResId, int styleResId) {
        // A hint resource of 0 gives an empty, still styled hint.
        setEditorHintStyle(hintResId == 0 ? "" : getResources().getString(hintResId), styleResId);
    }

    /**
     * Shows a text in place of the input (a choice row shows its choice there).
     */
    public void setTextViewVisible(boolean visible) {
        if (visible && mValueView == null) {
            mValueView = new TextView(getContext());
            // Inserted right after the input, with the same weight, so it takes the input's place
            // in the row.
            addView(mValueView, indexOfChild(mEditText) + 1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (mValueView != null) {
            mValueView.setVisibility(visible ? VISIBLE : GONE);
        }
        // Input and value text are opposite: whichever is shown, the other is hidden.
        mEditText.setVisibility(visible ? GONE : VISIBLE);
    }

    public void setTextViewStyle(int styleResId) {
        // Setting a style or a value also switches the row to show the text instead of the input.
        setTextViewVisible(true);
        mValueView.setTextAppearance(getContext(), styleResId);
    }

    public void setTextViewValue(CharSequence value) {
        setTextViewVisible(true);
        mValueView.setText(value);
    }

    /**
     * Whether the input is typed on the app's number keyboard (true) or the system's keyboard.
     */
    public void setCtripKeyboard(boolean useCtripKeyboard) {
        // The constructor always builds the input as a PayNumberKeyboardEditText, so this check
        // holds and the cast is sound.
        if (mEditText instanceof PayNumberKeyboardEditText) {
            ((PayNumberKeyboardEditText) mEditText).setKeyBoardEnable(useCtripKeyboard);
        }
    }

    /**
     * As above; root is the view the keyboard shows over.
     */
    public void setCtripKeyboard(boolean useCtripKeyboard, View root) {
        setCtripKeyboard(useCtripKeyboard);
    }

    /**
     * The input takes an expiry date, MM/YY: digits only, the slash put in while typing.
     */
    public void setupWithDateType() {
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.addTextChangedListener(new TextWatcher() {
            // Guards against re-entry, since replacing the text below fires afterTextChanged
            // again.
            private boolean mFormatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mFormatting) {
                    return;
                }
                // Strips every slash, then puts one back after the second digit: 122 becomes 12/2,
                // while 12 stays 12 until a third digit comes.
                String digits = s.toString().replace("/", "");
                String text = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
                // Replaces the text only when its form differs, so input that is already formatted
                // is left untouched.
                if (!text.equals(s.toString())) {
                    mFormatting = true;
                    s.replace(0, s.length(), text);
                    mFormatting = false;
                }
            }
        });
    }

    /**
     * Deleting at the date's slash deletes the month digit before it too.
     */
    public void setOnKeyListenerWithDateType() {
        mEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Editable text = mEditText.getText();
                // Handles only the key-down of delete while the text ends in a slash; every other
                // key or action returns false for default handling.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && text.length() > 0 && text.charAt(text.length() - 1) == '/') {
                    // Removes the slash and the digit before it, so 12/ becomes 1; Math.max keeps
                    // the start at 0 when the text is only the slash.
                    text.delete(Math.max(0, text.length() - 2), text.length());
                    // Returning true consumes the press, so the default delete does not remove a
                    // further character.
                    return true;
                }
                return false;
            }
        });
    }

    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    /**
     * The input's longest length; -1 for no limit.
     */
    public void setMaxLength(int maxLength) {
        // A negative length clears all filters; 0 or more replaces them with a single length
        // filter, dropping any set earlier.
        mEditText.setFilters(maxLength < 0 ? new InputFilter[0] : new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setQuestImgVisibility(boolean visible) {
        // Built on first show and appended at the row's end; hiding it keeps the view for reuse.
        if (visible && mQuestImg == null) {
            mQuestImg = addIcon(R.raw.pay_icon_question);
        }
        if (mQuestImg != null) {
            mQuestImg.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setOnQuestImgClickListener(OnClickListener listener) {
        // Setting a listener also shows the mark.
        setQuestImgVisibility(true);
        mQuestImg.setOnClickListener(listener);
    }

    public void setHasArrow(boolean hasArrow) {
        if (hasArrow && mArrow == null) {
            mArrow = addIcon(R.raw.pay_icon_arrow_right);
        }
        if (mArrow != null) {
            mArrow.setVisibility(hasArrow ? VISIBLE : GONE);
        }
    }

    private SVGImageView addIcon(int rawResId) {
        SVGImageView icon = new SVGImageView(getContext());
        // Both icons share this gray tint and a 20dp square size.
        icon.setSvgPaintColor(getResources().getColor(R.color.pay_color_cccccc));
        icon.setSvgSrc(rawResId, getContext());
        int size = getResources().getDimensionPixelOffset(R.dimen.DP_20);
        addView(icon, new LayoutParams(size, size));
        return icon;
    }

    /**
     * Shows the text in place of the input, which can't be edited then.
     */
    public void disableEditText(CharSequence text) {
        mEditText.setText(text);
        // Disabled after the text is set; the text stays in the input, and getEditorText still
        // returns it.
        mEditText.setEnabled(false);
    }

    public void setValueGravity(int gravity) {
        mEditText.setGravity(gravity);
    }

    /**
     * The input may wrap to more lines (for long choices).
     */
    public void setMoreLine() {
        mEditText.setSingleLine(false);
        // This input type replaces any set earlier, such as a date row's number type.
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    /**
     * The input takes no focus (a choice row: taps go to the row).
     */
    public void clearEditFource() {
        // Turning off both focus flags stops a tap from focusing the input; clearFocus drops any
        // focus it already holds.
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.clearFocus();
    }

    /**
     * Whether the row takes the touches meant for its input.
     */
    public void setIsNeedIntercept(boolean isNeedIntercept) {
        mIsNeedIntercept = isNeedIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag on, every touch stops at the row, so the row's own click handling also
        // gets taps on the input area.
        return mIsNeedIntercept || super.onInterceptTouchEvent(ev);
    }
}
