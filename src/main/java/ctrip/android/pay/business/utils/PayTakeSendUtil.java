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

    /** Bit of the take-spend way's status: not opened yet, and may be opened while paying. */
    private static final int STATUS_CAN_ACTIVATE = 0x2;

    /** Bit of the take-spend way's status: the way is under maintenance. */
    private static final int STATUS_MAINTENANCE = 0x4;

    /** Whether take spend is not opened yet but may be opened while paying (its status says so). */
    public static boolean isCanActiveTakeSpend(FinanceExtendPayWayInformationModel model) {
        return model != null && (model.status & STATUS_CAN_ACTIVATE) == STATUS_CAN_ACTIVATE;
    }

    /** Whether take spend is under maintenance (its status says so). */
    public static boolean isTakeSpendMaintenance(FinanceExtendPayWayInformationModel model) {
        return model != null && (model.status & STATUS_MAINTENANCE) == STATUS_MAINTENANCE;
    }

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
