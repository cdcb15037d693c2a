/*
 * Assembles a half-screen page as a white RelativeLayout stacked top to bottom: an optional title
 * bar, the caller's content below it, and an optional bottom button below the content unless the
 * caller passes its own layout params. The pieces are linked by ids through BELOW rules. The
 * getters return the title bar and the button, each null when its flag was false. setLoading
 * blocks taps on the button while work runs.
 */
package ctrip.android.pay.business.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import ctrip.android.pay.business.R;

/**
 * The frame of a pay half screen: the title bar (when asked for), the content, and the bottom button (when asked
 * for) below the content or where its layout params put it.
 */
public class PayHalfScreenView extends RelativeLayout {

    private PayHalfScreenTitleView mTitleView;

    private PayBottomView mBottomView;

    public PayHalfScreenView(Context context, View contentView, boolean hasTitle, boolean hasBottom, String bottomText,
                             int bottomTopMarginDPId, int btnType, RelativeLayout.LayoutParams bottomLayoutParams,
                             int contentHeight, boolean isInputView, int windowHeight) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.white));
        // Clickable, so taps on empty parts of the sheet are consumed here and do not reach views
        // behind it.
        setClickable(true);
        if (hasTitle) {
            mTitleView = new PayHalfScreenTitleView(context);
            mTitleView.setId(R.id.pay_half_screen_title_view);
            addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // A null content is replaced by an empty View, so the button's BELOW rule still has a view
        // with this id to anchor to.
        View content = contentView == null ? new View(context) : contentView;
        content.setId(R.id.pay_fl_custom_view);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (hasTitle) {
            contentParams.addRule(BELOW, R.id.pay_half_screen_title_view);
        }
        addView(content, contentParams);
        if (hasBottom) {
            mBottomView = new PayBottomView(context, R.drawable.pay_half_screen_bottom_bg, bottomText, btnType);
            // Caller-supplied params are used as they are. The default 48dp height, side margins
            // and BELOW rule are then skipped, and the caller's params alone place the button.
            LayoutParams bottomParams = bottomLayoutParams;
            if (bottomParams == null) {
                bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_48));
                bottomParams.addRule(BELOW, R.id.pay_fl_custom_view);
                int margin = getResources().getDimensionPixelOffset(R.dimen.DP_15);
                bottomParams.leftMargin = margin;
                bottomParams.rightMargin = margin;
                // Zero means no top margin. Any other value is read as a dimension resource id and
                // resolved to pixels, not used as a pixel count.
                bottomParams.topMargin = bottomTopMarginDPId == 0 ? 0 : getResources().getDimensionPixelOffset(bottomTopMarginDPId);
            }
            addView(mBottomView, bottomParams);
        }
    }

    public PayHalfScreenTitleView getTitleView() {
        return mTitleView;
    }

    public PayBottomView getBottomView() {
        return mBottomView;
    }

    /**
     * While loading the bottom button takes no taps.
     */
    public void setLoading(boolean isLoading) {
        // The button exists only when hasBottom was true; otherwise this call does nothing.
        if (mBottomView != null) {
            mBottomView.setClickable(!isLoading);
        }
    }
}
