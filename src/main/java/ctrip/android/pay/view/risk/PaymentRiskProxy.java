package ctrip.android.pay.view.risk;

import ctrip.android.pay.business.risk.RiskCtrlProcProxy;
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

/**
 * Builds the risk check requests of the ordinary pay (the cashier).
 */
public class PaymentRiskProxy extends RiskCtrlProcProxy {

    /**
     * The SMS risk check of a take-spend payment: the order, the amount still to pay and the
     * phone the take-spend account gave.
     */
    public static RiskSubmitRequestInfo buildTakeSpendSubInfoFromRoutinePay(PaymentCacheBean cacheBean) {
        RiskSubmitRequestInfo info = new RiskSubmitRequestInfo();
        info.orderID = cacheBean.orderInfoModel.orderID;
        info.requestID = cacheBean.requestID;
        if (cacheBean.orderInfoModel.payOrderCommModel != null) {
            info.payToken = cacheBean.orderInfoModel.payOrderCommModel.getPayToken();
        }
        info.buzTypeEnum = cacheBean.busType;
        info.payType = cacheBean.useEType;
        info.amount.priceValue = cacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue;
        info.phoneNumber = cacheBean.stageInfoModel.payPhone;
        info.showPhoneNumber = cacheBean.stageInfoModel.payPhone;
        return info;
    }
}
