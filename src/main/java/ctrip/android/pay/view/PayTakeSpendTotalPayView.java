package ctrip.android.pay.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.commonview.PayTypeViewHolder;

/**
 * Fills a row of the cashier's pay way list as the take-spend row (pay type 12): its name and
 * activity, and its usable balance; a switched-off or unusable take-spend is dimmed and shows a
 * toast when tapped. It records whether it installed that click listener.
 */
public class PayTakeSpendTotalPayView {

    private final Context mContext;
    private final PaymentCacheBean mCacheBean;
    private final RelativeLayout mItem;
    private boolean hasSetOnClick = false;

    public PayTakeSpendTotalPayView(Context context, PaymentCacheBean cacheBean, RelativeLayout item) {
        mContext = context;
        mCacheBean = cacheBean;
        mItem = item;
    }

    public void addTotalPayView() {
        PayTypeViewHolder holder = new PayTypeViewHolder(mItem);
        String name = mContext.getString(R.string.pay_take_spend);
        String activityTitle = mCacheBean.takeSpendViewModel.takeSpendActivityTitle;
        if (mCacheBean.isTakeSpendSwitch) {
            hasSetOnClick = holder.buildRLThirdPayType(name, 0, R.drawable.pay_business_take_spend_logo, activityTitle,
                    null, 12, true, mCacheBean.takeSpendSwitchText);
            return;
        }
        final PayTakeSpendUnUseInfo info = mCacheBean.takeSpendViewModel.info;
        if (!info.isCanUse) {
            holder.buildRLThirdPayType(name, 0, R.drawable.pay_business_take_spend_logo, activityTitle,
                    null, 12, true, info.unUseContent);
            // The row shows unUseContent, while a tap shows unUseToast.
            mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.showToast(info.unUseToast);
                }
            });
            hasSetOnClick = true;
            return;
        }
        String content = null;
        if (mCacheBean.takeSpendViewModel.canActivate) {
            content = mCacheBean.takeSpendViewModel.takeSpendActivityContent;
        } else if (mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel != null) {
            content = mContext.getString(R.string.pay_take_spend_balance) + mContext.getString(R.string.pay_rmb)
                    + PayAmountUtilsKt.toDecimalString(mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.canUsedBalance.priceValue);
        }
        hasSetOnClick = holder.buildRLThirdPayType(name, 0, R.drawable.pay_business_take_spend_logo, activityTitle,
                content, 12, false, null);
    }

    /** True when a dimmed row installed its own toast listener, so the caller adds none. */
    public boolean getIsSetClick() {
        return hasSetOnClick;
    }
}
