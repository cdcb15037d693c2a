package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.business.ViewModel;

/**
 * The risk check of one pay type: whether it passed, the SMS code typed and its reference id, and the card.
 */
public class RiskSubtypeInfo extends ViewModel {

    public BasicPayTypeEnum risk_PayType = null;

    public boolean riskCtrlPassed = false;

    public String verifyCodeFromInput = "";

    public String referenceID = "";

    public CreditCardViewItemModel selectBankCard = null;

    public BindCardInformationModel bindCardInformationModel = null;
}
