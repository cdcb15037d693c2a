/*
 * Wraps one single-line number keyboard input in a FrameLayout, with an optional clear mark
 * layered over its end. The mark is built on the first setClearIconStyle call; until then
 * updateClearIcon does nothing and no mark exists. A text watcher calls updateClearIcon after
 * every change, so the mark shows only while the input is enabled and holds text. Tapping the mark
 * sets the text to "", which passes through the same watcher and hides the mark again. When the
 * mark is styled, the input's right padding grows to the mark's touch area so typed text stays out
 * from under it.
 */
package ctrip.android.pay.business.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText;

/**
 * An input field with a clear mark that shows while it holds text.
 */
public class PayEditText extends FrameLayout {

    private final EditText mEditText;

    private SVGImageView mClearIcon;

    public PayEditText(Context context) {
        super(context);
        // The inner input is the app's number keyboard field; getmEditText hands it out for
        // callers to attach their own listeners or read focus.
        mEditText = new PayNumberKeyboardEditText(context);
        mEditText.setSingleLine(true);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setEditorText and the mark's own clearing, so
                // the mark always follows the content.
                updateClearIcon();
            }
        });
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public void setEditorText(String text) {
        mEditText.setText(text);
    }

    public String getEditorText() {
        return mEditText.getText().toString();
    }

    public void setSelection(int index) {
        // Clamped to the current length: an index of 10 on a 6-character text puts the cursor at 6
        // rather than past the end.
        mEditText.setSelection(Math.min(index, mEditText.getText().length()));
    }

    public void setEditTextHintStyle(String hint, int styleResId) {
        SpannableString styledHint = new SpannableString(hint == null ? "" : hint);
        // The span covers the whole hint, so the hint takes its own text appearance apart from the
        // typed text's style.
        styledHint.setSpan(new TextAppearanceSpan(getContext(), styleResId), 0, styledHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditText.setHint(styledHint);
    }

    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    public void setEditTextStyle(int styleResId) {
        mEditText.setTextAppearance(getContext(), styleResId);
    }

    public void setInputMaxLength(int maxLength) {
        // Replaces all existing filters with this single length filter.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * The input fills the field's width.
     */
    public void setEditTextMatch() {
        // The params are RelativeLayout ones, so this fits a parent that is a RelativeLayout.
        setLayoutParams(new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The clear mark: its touch area, its size, its color, and where it sits.
     */
    public void setClearIconStyle(int areaSize, int iconSize, int color, int gravity) {
        // Built and added only once; later calls just restyle the same mark.
        if (mClearIcon == null) {
            mClearIcon = new SVGImageView(getContext());
            mClearIcon.setSvgSrc(R.raw.pay_quick_close, getContext());
            mClearIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEditText.setText("");
                }
            });
            addView(mClearIcon);
        }
        // Centers the icon inside its touch area: an area of 40 and an icon of 24 give 8 on each
        // side; an icon larger than the area gives 0 instead of a negative padding.
        int padding = Math.max(0, (areaSize - iconSize) / 2);
        mClearIcon.setPadding(padding, padding, padding, padding);
        mClearIcon.setSvgPaintColor(color);
        // Gravity.END is always added to the caller's gravity, so the mark sits at the field's
        // end.
        mClearIcon.setLayoutParams(new LayoutParams(areaSize, areaSize, Gravity.END | gravity));
        // Right padding equal to the touch area keeps typed text from running under the mark.
        mEditText.setPadding(mEditText.getPaddingLeft(), mEditText.getPaddingTop(), areaSize, mEditText.getPaddingBottom());
        // Sets the mark's visibility at once for text that is already present.
        updateClearIcon();
    }

    /**
     * The clear mark centered on the right; with rightAligned false it keeps rightSpace free at the field's end.
     */
    public void setClearIconStyleVersionB(int areaSize, int iconSize, int color, boolean rightAligned, int rightSpace) {
        setClearIconStyle(areaSize, iconSize, color, Gravity.CENTER_VERTICAL);
        if (!rightAligned) {
            LayoutParams params = (LayoutParams) mClearIcon.getLayoutParams();
            // rightSpace is counted from the field's end and includes the mark's own area: 60 with
            // an area of 40 leaves a margin of 20, and any rightSpace below the area gives 0.
            params.rightMargin = Math.max(0, rightSpace - areaSize);
            mClearIcon.setLayoutParams(params);
        }
    }

    private void updateClearIcon() {
        if (mClearIcon != null) {
            // A disabled input hides the mark even while it holds text.
            mClearIcon.setVisibility(mEditText.isEnabled() && mEditText.getText().length() > 0 ? VISIBLE : GONE);
        }
    }
}
