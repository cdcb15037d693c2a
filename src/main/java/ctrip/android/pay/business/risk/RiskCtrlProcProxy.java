package ctrip.android.pay.business.risk;

import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;

/**
 * Builds the risk check entries of a payment.
 */
public class RiskCtrlProcProxy {

    /**
     * A not yet passed risk check of a pay type other than a card.
     */
    public static RiskSubtypeInfo buildRiskSubForPayExcludeCredit(BasicPayTypeEnum payType) {
        RiskSubtypeInfo info = new RiskSubtypeInfo();
        info.risk_PayType = payType;
        info.riskCtrlPassed = false;
        return info;
    }
}
