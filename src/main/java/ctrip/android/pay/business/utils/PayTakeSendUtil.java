package ctrip.android.pay.business.utils;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.foundation.util.StringUtil;

/**
 * Take spend (credit pay) checks.
 */
public class PayTakeSendUtil {

    /**
     * Whether take spend can pay what is still to pay: there is a take-spend account and its balance covers the
     * amount, or its limit can be raised for this payment. When it can't, the info says why.
     */
    public static PayTakeSpendUnUseInfo buildTakeSpendViewModel(long stillNeedToPay, long orderAmount,
                                                                FinanceExtendPayWayInformationModel model) {
        PayTakeSpendUnUseInfo info = new PayTakeSpendUnUseInfo();
        if (model == null) {
            info.isCanUse = false;
            info.unUseContent = PayResourcesUtilKt.getString(R.string.pay_take_spend_unavailable);
            info.unUseToast = info.unUseContent;
        } else if (model.canUsedBalance.priceValue < stillNeedToPay && !isTakeSpendCanTemporyRaise(model)) {
            info.isCanUse = false;
            info.unUseContent = PayResourcesUtilKt.getString(R.string.pay_take_spend_balance_not_enough);
            info.unUseToast = info.unUseContent;
        }
        return info;
    }

    /**
     * Whether the take-spend limit can be raised for this payment (the server then sends the raise text).
     */
    public static boolean isTakeSpendCanTemporyRaise(FinanceExtendPayWayInformationModel model) {
        return model != null && !StringUtil.emptyOrNull(model.overDraftText);
    }
}
