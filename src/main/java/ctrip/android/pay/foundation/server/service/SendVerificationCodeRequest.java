/*
 * Asks for an SMS code with the order described in full: amounts, order id, pay type, card and
 * account. The pay-token form of this request is UnifiedSendVerificationCodeRequest. The
 * constructor copies SERVICE_CODE into the inherited realServiceCode.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.server.model.SendMsgCardInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * Asks for the SMS code of a card or risk check, with the order given in full.
 */
public class SendVerificationCodeRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000308";
    public String serviceVersion = "";
    public int platform;
    public int seniorType;
    public String phoneNum = "";
    /**
     * Both amounts start as new PriceType objects, so neither is null on a fresh instance.
     */
    public PriceType amount = new PriceType();
    public PriceType orderAmount = new PriceType();
    public String orderId = "";
    public int payType;
    public int businessEType;
    public int exRateTransType;
    public String riskCode = "";
    public String payToken = "";
    /**
     * This enum and myAccoutInfoModel have no initializer and stay null until the caller sets
     * them.
     */
    public PaymentCardTypeCategoryEnum cardTypeCategory;
    public SendMsgCardInformationModel sendMsgCardInfoModel = new SendMsgCardInformationModel();
    public MyAccountInformationModel myAccoutInfoModel;

    public SendVerificationCodeRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
