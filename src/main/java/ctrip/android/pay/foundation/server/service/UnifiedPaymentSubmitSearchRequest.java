/*
 * Submits a payment for an order named by orderId and payToken, with no order model of its own,
 * unlike PaymentSubmitSearchRequest. It keeps that class's passport, third-party, card and
 * user-auth parts, all created up front. The constructor sets the inherited realServiceCode to
 * SERVICE_CODE.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.ClientInformationModel;
import ctrip.android.pay.foundation.server.model.PassportInformationModel;
import ctrip.android.pay.foundation.server.model.PayThirdPartyInformationModel;
import ctrip.android.pay.foundation.server.model.SubmitCardInformationModel;
import ctrip.android.pay.foundation.server.model.UserAuthInformationModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

/**
 * Submits a payment of an order by its pay token.
 */
public class UnifiedPaymentSubmitSearchRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000311";
    public String requestId = "";
    public long orderId;
    public String payToken = "";
    public int foreignCardCharge;
    public int payEType;
    public String riskVerifyCode = "";
    public PassportInformationModel passportInformationModel = new PassportInformationModel();
    public PayThirdPartyInformationModel thirdPartyInfoModel = new PayThirdPartyInformationModel();
    public SubmitCardInformationModel cardInfoModel = new SubmitCardInformationModel();
    public ArrayList<UserAuthInformationModel> userAuthInfoList = new ArrayList<>();
    /**
     * This is the only model here without an initializer, so it stays null until set and must be
     * checked before use.
     */
    public ClientInformationModel clientInfoModel;

    public UnifiedPaymentSubmitSearchRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
