/*
 * Adds one hidden TextView to the end of a scroll view's content and later fills it with notice
 * text. The constructor picks the container and attaches the view; showPayNoticeView builds the
 * text and shows the view only when there is any.
 */
package ctrip.android.pay.business.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import ctrip.android.pay.business.R;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.foundation.util.StringUtil;

/**
 * The notice line at the end of the cashier's scrolling content: the guide of the chosen pay way, else the pay
 * notice; with travel money paying part of a third-party payment, the wallet instruction follows.
 */
public class PayNoticeViewHolder {

    private final ViewGroup mContainer;

    private final TextView mNoticeView;

    /**
     * The scroll view's first child is the container when it is a ViewGroup, and otherwise nothing
     * is attached. A scroll view with no children is used as the container itself.
     */
    public PayNoticeViewHolder(ViewGroup scrollView, Context context) {
        if (scrollView != null && scrollView.getChildCount() > 0) {
            mContainer = scrollView.getChildAt(0) instanceof ViewGroup ? (ViewGroup) scrollView.getChildAt(0) : null;
        } else {
            mContainer = scrollView;
        }
        // The view is created even with no container, so setMaxLines and showPayNoticeView still
        // work on a detached view.
        mNoticeView = new TextView(context);
        mNoticeView.setId(R.id.pay_notice_text);
        mNoticeView.setTextAppearance(context, R.style.pay_text_12_333333);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.DP_15);
        mNoticeView.setPadding(padding, padding, padding, padding);
        mNoticeView.setVisibility(View.GONE);
        if (mContainer != null) {
            mContainer.addView(mNoticeView);
        }
    }

    public void setMaxLines(int maxLines) {
        mNoticeView.setMaxLines(maxLines);
    }

    public void showPayNoticeView(boolean isSelectedThirdPay, String guideDesc, PDiscountInformationModel discount,
                                  FragmentManager fragmentManager, String payNotice, String walletInstruction) {
        // A non-empty guide wins; otherwise payNotice is used, with null read as empty.
        StringBuilder text = new StringBuilder(StringUtil.emptyOrNull(guideDesc) ? (payNotice == null ? "" : payNotice) : guideDesc);
        if (isSelectedThirdPay && !StringUtil.emptyOrNull(walletInstruction)) {
            // The newline is added only between two texts; for example, guide "A" and wallet "B"
            // give "A\nB", while no guide gives just "B".
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(walletInstruction);
        }
        mNoticeView.setText(text);
        // An empty result hides the view instead of leaving blank padding.
        mNoticeView.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
