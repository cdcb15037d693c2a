/*
 * Builds the page in code: one CheckBox per gift card of the cache bean's gift-card model, a
 * still-to-pay line and a confirm button. Each box carries its ticket as its tag, so sums are read
 * straight from the boxes. The still-to-pay line is refreshed on every check change.
 * getChosenAmount caps the checked sum at the main order amount, and both the live line and
 * confirm subtract that capped sum, so still-to-pay never goes below zero.
 */
package ctrip.android.pay.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.R;
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.giftcard.GiftCardViewPageModel;

/**
 * The gift-card page of the cashier: the user's gift cards with what is left on each, of which the usable
 * ones can be chosen. Confirming puts the chosen amount (no more than the order's) and what is still to pay
 * into the cache bean's gift-card model and tells the listener whether gift cards are used; back leaves the
 * model as it was.
 */
public class GiftCardFragment extends PayBaseFragment implements IOnKeyBackEvent {
    /**
     * May be null; confirm checks it before calling.
     */
    private OnFinishClickListener mListener;
    /**
     * One box per ticket, in list order.
     */
    private final List<CheckBox> mTicketChecks = new ArrayList<>();
    /**
     * Null until onCreateView runs; refreshStillNeedToPay returns early until then.
     */
    private TextView mStillNeedToPayView;

    /**
     * @param isUsedGiftCard gift cards are used now, so the chosen ones start checked
     */
    public static GiftCardFragment getInstance(PaymentCacheBean cacheBean, boolean isUsedGiftCard, OnFinishClickListener listener) {
        GiftCardFragment fragment = new GiftCardFragment();
        fragment.mCacheBean = cacheBean;
        fragment.mListener = listener;
        // When gift cards are not in use every ticket starts unchecked. Otherwise the flags kept
        // from the last confirm restore that choice.
        if (!isUsedGiftCard && cacheBean != null) {
            for (TravelTicketPaymentModel ticket : cacheBean.giftCardViewPageModel.getTravelTicketList()) {
                ticket.mIsSelected = false;
            }
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = getResources().getDimensionPixelOffset(R.dimen.DP_15);
        LinearLayout root = createPage(inflater, R.string.pay_use_ticket, this);

        ScrollView scrollView = new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding, padding, padding);
        // Emptied each time the view is built, so a rebuilt view does not also sum the boxes of
        // the old one.
        mTicketChecks.clear();
        if (mCacheBean != null) {
            for (TravelTicketPaymentModel ticket : mCacheBean.giftCardViewPageModel.getTravelTicketList()) {
                CheckBox check = new CheckBox(context);
                String amount = getString(R.string.pay_rmb) + PayAmountUtilsKt.toDecimalString(ticket.getAvailableAmount().priceValue);
                // A ticket with a service error shows the maintenance text instead of its amount,
                // and the next lines disable its box. If its flag is still set, the box starts
                // checked and counts in the sum.
                check.setText(ticket.mIsServiceError ? getString(R.string.pay_bank_is_maintaining) : amount);
                check.setChecked(ticket.mIsSelected);
                check.setEnabled(ticket.mIsAvailable && !ticket.mIsServiceError);
                check.setTag(ticket);
                // The listener is added after setChecked, so the starting state fires no refresh.
                // The single refresh at the end covers it.
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        refreshStillNeedToPay();
                    }
                });
                mTicketChecks.add(check);
                list.addView(check);
            }
        }
        scrollView.addView(list);
        // Height 0 with weight 1 lets the list take the remaining height, keeping the still-to-pay
        // line and the button at the bottom.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mStillNeedToPayView = new TextView(context);
        mStillNeedToPayView.setTextAppearance(context, R.style.pay_text_14_666666);
        mStillNeedToPayView.setPadding(padding, padding, padding, padding);
        root.addView(mStillNeedToPayView);
        TextView confirmView = new TextView(context);
        confirmView.setText(R.string.ok);
        confirmView.setTextAppearance(context, R.style.pay_text_16_ffffff);
        confirmView.setGravity(Gravity.CENTER);
        confirmView.setPadding(0, padding, 0, padding);
        confirmView.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId());
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(confirmView);
        refreshStillNeedToPay();
        return root;
    }

    /** The chosen amount, no more than the order's. */
    private long getChosenAmount() {
        // Example: tickets of 300 and 500 checked on an order of 600 sum to 800, which is capped
        // to 600, leaving 0 still to pay.
        long chosen = 0;
        for (CheckBox check : mTicketChecks) {
            if (check.isChecked()) {
                chosen += ((TravelTicketPaymentModel) check.getTag()).getAvailableAmount().priceValue;
            }
        }
        // Uses mCacheBean without a null check; both callers check it first.
        return Math.min(chosen, mCacheBean.orderInfoModel.mainOrderAmount.priceValue);
    }

    private void refreshStillNeedToPay() {
        if (mStillNeedToPayView == null || mCacheBean == null) {
            return;
        }
        long stillNeedToPay = mCacheBean.orderInfoModel.mainOrderAmount.priceValue - getChosenAmount();
        mStillNeedToPayView.setText(getString(R.string.pay_gift_card_still_need_to_pay,
                getString(R.string.pay_rmb) + PayAmountUtilsKt.toDecimalString(stillNeedToPay)));
    }

    private void confirm() {
        if (mCacheBean == null) {
            return;
        }
        GiftCardViewPageModel model = mCacheBean.giftCardViewPageModel;
        long used = getChosenAmount();
        // Writes every ticket's flag, unchecked ones included, so a later getInstance with
        // isUsedGiftCard true restores exactly this choice.
        for (CheckBox check : mTicketChecks) {
            ((TravelTicketPaymentModel) check.getTag()).mIsSelected = check.isChecked();
        }
        // Because used is the capped amount, the model never records more than the order amount.
        model.setTravelMoneyOfUsedWithoutServiceFee(used);
        model.getStillNeedToPay().priceValue = mCacheBean.orderInfoModel.mainOrderAmount.priceValue - used;
        dismissSelf();
        if (mListener != null) {
            // Checking only tickets worth nothing gives used 0, so the listener is told false.
            mListener.onFinishClick(used > 0);
        }
    }

    @Override
    public boolean consumeKeyBackEvent() {
        // Back leaves the ticket flags and the model unchanged and tells the listener nothing.
        dismissSelf();
        return true;
    }

    /**
     * What the gift-card page tells the cashier.
     */
    public interface OnFinishClickListener {
        /** The page was confirmed: gift cards are used (true) or not. */
        void onFinishClick(boolean isConfirmed);

        /** The cashier is to load the order's pay ways again. */
        void reloadPage();

        /** Gift cards paid the whole order. */
        void paymentSuccess();
    }
}
