/*
 * Asks for an SMS code by pay token and order id. It is a slimmer form of
 * SendVerificationCodeRequest, without the order amount, pay type or account model. The
 * constructor copies SERVICE_CODE into the inherited realServiceCode.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.SendMsgCardInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * Asks for the SMS code of a card, risk or take-spend check, by pay token.
 */
public class UnifiedSendVerificationCodeRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31100308";
    public String requestId = "";
    public String payToken = "";
    public long orderId;
    public String phoneNum = "";
    public PriceType amount = new PriceType();
    public int seniorType;
    public int exRateTransType;
    public String riskCode = "";
    /**
     * This has no initializer, so it stays null until the caller picks a category.
     */
    public PaymentCardTypeCategoryEnum cardTypeCategory;
    public SendMsgCardInformationModel sendMsgCardInfoModel = new SendMsgCardInformationModel();

    public UnifiedSendVerificationCodeRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
