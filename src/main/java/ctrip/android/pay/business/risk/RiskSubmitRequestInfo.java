package ctrip.android.pay.business.risk;

import ctrip.android.pay.business.sms.SMSRule;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.server.model.SendMsgCardInformationModel;
import ctrip.business.handle.PriceType;

/**
 * What an SMS code request of a risk check carries: the order, the amount and pay type, the phone (and the masked
 * one shown), the card the code is about, and the server's risk tokens.
 */
public class RiskSubmitRequestInfo {

    public long orderID = 0;

    public String requestID = "";

    public String payToken = "";

    public int buzTypeEnum = 0;

    public int payType = 0;

    public PriceType amount = new PriceType();

    public String phoneNumber = "";

    public String showPhoneNumber = "";

    public int exRateTransType = 0;

    public boolean isGiftCardFull = false;

    public String riskCode = "";

    public String vChainToken = "";

    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;

    public SendMsgCardInformationModel msgCardInformationModel = new SendMsgCardInformationModel();

    public MyAccountInformationModel myAccountInfo = null;

    /** The rule of the SMS code the check asks for (a fast pay hands on its session's). */
    public SMSRule riskControlVerifyCodeRule = null;
}
