package ctrip.android.pay.business.risk;

import java.util.ArrayList;

import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;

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

    /**
     * A not yet passed risk check of a fast pay's bound card.
     */
    public static RiskSubtypeInfo buildRiskSubForFastPayCredit(BindCardInformationModel card) {
        RiskSubtypeInfo info = new RiskSubtypeInfo();
        info.risk_PayType = BasicPayTypeEnum.Credit;
        info.riskCtrlPassed = false;
        info.bindCardInformationModel = card;
        return info;
    }

    /**
     * The risk checks of a fast pay paid wholly by the wallet (walletPayType: the wallet's pay type bits): one check,
     * not yet passed, with no pay type of its own (the pay types of a submit have none for the wallet).
     */
    public static ArrayList<RiskSubtypeInfo> getGiftCardSelectListFromFastPay(int walletPayType) {
        ArrayList<RiskSubtypeInfo> list = new ArrayList<>();
        RiskSubtypeInfo info = new RiskSubtypeInfo();
        info.riskCtrlPassed = false;
        list.add(info);
        return list;
    }
}

