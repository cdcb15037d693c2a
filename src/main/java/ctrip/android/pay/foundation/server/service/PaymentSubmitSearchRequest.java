/*
 * Submits a payment with the whole order described in the request, not looked up by pay token. The
 * constructor stamps SERVICE_CODE into the inherited realServiceCode. The passport, order,
 * third-party, card and restriction models are created up front, so callers fill them in place
 * without null checks. The account and scenario models start null and must be checked before they
 * are read.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.enumModel.BasicOperateTypeEnum;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.server.model.OrderInformationModel;
import ctrip.android.pay.foundation.server.model.PayRestrictEntityModel;
import ctrip.android.pay.foundation.server.model.PassportInformationModel;
import ctrip.android.pay.foundation.server.model.PayThirdPartyInformationModel;
import ctrip.android.pay.foundation.server.model.ScenarioInformationModel;
import ctrip.android.pay.foundation.server.model.SubmitCardInformationModel;
import ctrip.android.pay.foundation.server.model.UserAuthInformationModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

/**
 * Submits a payment of an order given in full.
 */
public class PaymentSubmitSearchRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000310";
    public String serviceVersion = "";
    public int platform;
    public String requestID = "";
    /**
     * There is no initializer, so this enum stays null until the caller sets it; the int fields
     * around it default to 0 instead.
     */
    public BasicOperateTypeEnum operateType;
    public int businessEType;
    public BasicUseTypeEnum useEType;
    public int subUseEType;
    public int subPayType;
    public int foreignCardCharge;
    public int payEType;
    public String payToken = "";
    public String riskVerifyCode = "";
    public PassportInformationModel passportInformationModel = new PassportInformationModel();
    public OrderInformationModel orderInfoModel = new OrderInformationModel();
    public PayThirdPartyInformationModel thirdPartyInfoModel = new PayThirdPartyInformationModel();
    public SubmitCardInformationModel cardInfoModel = new SubmitCardInformationModel();
    /**
     * This model has no initializer, unlike the models above it, so code that reads it must check
     * for null first.
     */
    public MyAccountInformationModel myAccoutInfoModel;
    public ArrayList<UserAuthInformationModel> userAuthInfoList = new ArrayList<>();
    public PayRestrictEntityModel payRestrictModel = new PayRestrictEntityModel();
    /**
     * This also starts null, like myAccoutInfoModel, and is set only by callers that need it.
     */
    public ScenarioInformationModel scenarioInfoModel;

    public PaymentSubmitSearchRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
