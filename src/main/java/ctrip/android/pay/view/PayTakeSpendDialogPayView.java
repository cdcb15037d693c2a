/*
 * Styles an existing PaySelectInfoBar as the take-spend row of a dialog, reading title, activity
 * tag, subtitle and state from the cache bean's takeSpendViewModel. The caller passes in the bar,
 * calls addDialogPayView to style and tag it, and may then call getIsSetClick to learn whether a
 * toast click listener was attached. The bar is modified in place.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.utils.PayTakeSendUtil;
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

public class PayTakeSpendDialogPayView {

    private Context mContext;
    private LinearLayout mParentView;
    private PaymentCacheBean mCacheBean;
    private PaySelectInfoBar mPaySelectInfoBar;
    /**
     * Set true only when the row is disabled by the switch or by unusability and a toast listener
     * is attached; nothing resets it, so it stays true across repeated calls.
     */
    private boolean hasSetOnClick = false;

    public PayTakeSpendDialogPayView(Context context, PaymentCacheBean cacheBean, PaySelectInfoBar paySelectInfoBar) {
        this.mContext = context;
        this.mCacheBean = cacheBean;
        this.mPaySelectInfoBar = paySelectInfoBar;
    }

    public void addDialogPayView() {
        setViewStytle();
        mPaySelectInfoBar.setTag(12);
    }

    /**
     * Applies title, activity tag, subtitle, state and fixed layout to the bar in that order;
     * takeSpendViewModel must be non-null.
     */
    private void setViewStytle() {
        String payText = mContext.getString(R.string.pay_take_spend);
        SpannableString payValue = null;
        if (!StringUtil.emptyOrNull(payText)) {
            payValue = new SpannableString(payText);
            payValue.setSpan(new TextAppearanceSpan(mContext, R.style.pay_17_444444), 0, payText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // payValue stays null when the title string is empty and is passed to the bar as it is.
        mPaySelectInfoBar.setmPayValueText(payValue);

        if (!StringUtil.emptyOrNull(mCacheBean.takeSpendViewModel.takeSpendActivityTitle)) {
            // The activity title is first passed through subTakeSpendStringTag, and the span
            // covers the returned string's full length.
            String payActivityTitle = PayUtil.subTakeSpendStringTag(mCacheBean.takeSpendViewModel.takeSpendActivityTitle);
            SpannableString itemTagFree = new SpannableString(payActivityTitle);
            itemTagFree.setSpan(new TextAppearanceSpan(mContext, R.style.pay_text_10_ffffff), 0, payActivityTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPaySelectInfoBar.setmTagTextVisibility(View.VISIBLE);
            mPaySelectInfoBar.setThirdTagText(itemTagFree);
        } else {
            mPaySelectInfoBar.setmTagTextVisibility(View.GONE);
        }

        if (!StringUtil.emptyOrNull(mCacheBean.takeSpendViewModel.takeSpendActivityContent)) {
            String payActivityContent = mCacheBean.takeSpendViewModel.takeSpendActivityContent;
            SpannableString itemSubtitleFree = new SpannableString(payActivityContent);
            mPaySelectInfoBar.setmUnderValueTextVisibility(View.VISIBLE);
            itemSubtitleFree.setSpan(new TextAppearanceSpan(mContext, R.style.pay_text_14_ff8a5f), 0, itemSubtitleFree.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPaySelectInfoBar.setmUnderValueText(itemSubtitleFree);

        } else {
            mPaySelectInfoBar.setmUnderValueTextVisibility(View.GONE);
        }
        // The switch state is checked before usability, so a switched account shows the switch
        // text even if it is also unusable; only this path and the unusable path attach a
        // listener.
        if (mCacheBean.isTakeSpendSwitch) {
            mPaySelectInfoBar.setDisabledStyle(mContext
                    , mCacheBean.takeSpendSwitchText
                    , R.style.text_14_333333);
            mPaySelectInfoBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toasts the switch text itself, while the unusable path toasts the separate
                    // unUseToast message.
                    CommonUtil.showToast(mCacheBean.takeSpendSwitchText);
                }
            });
            hasSetOnClick = true;
        } else {
            PayTakeSpendUnUseInfo info = mCacheBean.takeSpendViewModel.info;
            FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel = mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel;
            if (!info.isCanUse) {
                mPaySelectInfoBar.setDisabledStyle(mContext
                        , info.unUseContent
                        , R.style.text_14_333333);
                mPaySelectInfoBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.showToast(info.unUseToast);
                    }
                });
                hasSetOnClick = true;
            } else if (mCacheBean.takeSpendViewModel.canActivate) {
                mPaySelectInfoBar.setBalanceValueTextVisibility(View.GONE);
            } else if (financeExtendPayWayInformationModel != null && PayTakeSendUtil.isTakeSpendCanTemporyRaise(financeExtendPayWayInformationModel)) {
                mPaySelectInfoBar.setBalanceValueTextVisibility(View.GONE);
                mPaySelectInfoBar.setTakeSpendTemporyRaise(financeExtendPayWayInformationModel);
            } else if (financeExtendPayWayInformationModel != null) {
                mPaySelectInfoBar.setBalanceValueText(mContext.getString(R.string.pay_take_spend_balance)
                        , mContext.getString(R.string.pay_rmb)
                        , mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.canUsedBalance.priceValue);
            }
        }

        int itemMinHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.pay_type_select_item_min_height);
        mPaySelectInfoBar.setMinimumHeight(itemMinHeight);
        mPaySelectInfoBar.setHasChange(false);
        int paddingHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_third_padding_horizontal);
        int paddingVertical = mContext.getResources().getDimensionPixelOffset(R.dimen.pay_type_select_item_third_padding_vertical);
        mPaySelectInfoBar.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        // Full width with 10dp side margins converted to pixels; these LinearLayout params replace
        // whatever the bar had.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DeviceInfoUtil.getPixelFromDip(10f), 0, DeviceInfoUtil.getPixelFromDip(10f), 0);
        mPaySelectInfoBar.setLayoutParams(layoutParams);
        int iconSize = mContext.getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_third_icon_size);
        mPaySelectInfoBar.setPngIcon(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.pay_business_take_spend_logo, null), iconSize, iconSize);
        // Fixed-size PNG icon and the third-party label width are used here, not
        // LABEL_WIDTH_DEFAULT.
        mPaySelectInfoBar.setLabelWidth(mContext.getResources().getDimensionPixelOffset(R.dimen.pay_type_select_item_third_label_width));
        // PNG icon layout
        mPaySelectInfoBar.setIconLayoutType(4097);
    }

    /**
     * Lets a caller tell whether addDialogPayView already gave the row its own click handling.
     */
    public boolean getIsSetClick() {
        return hasSetOnClick;
    }
}
