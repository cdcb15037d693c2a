package ctrip.android.pay.foundation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A check box drawn as a picture: a tap turns it on or off (while it is checkable) and tells its
 * listener; its picture shows the state through the checked drawable state.
 */
public class ImageChecker extends ImageView {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;
    private boolean checkable = true;
    private OnCheckedChangeListener listener;

    /** Hears the checker turned on or off. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(ImageChecker checker, boolean isChecked);
    }

    public ImageChecker(Context context) {
        super(context);
    }

    public ImageChecker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean performClick() {
        if (checkable) {
            setChecked(!checked);
        }
        return super.performClick();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
