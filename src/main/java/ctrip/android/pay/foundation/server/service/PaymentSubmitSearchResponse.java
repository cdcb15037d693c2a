package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.PayThirdPartyInformationModel;
import ctrip.business.CtripBusinessBean;

/**
 * The answer of a pay submit: result 0 or 12 paid (or, for a third party, its signed pay string in
 * thirdPartyInfoModel), 16 or 17 an SMS check first, anything else not paid.
 */
public class PaymentSubmitSearchResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String billNo = "";
    public String riskCode = "";
    public String sendPhone = "";
    public PayThirdPartyInformationModel thirdPartyInfoModel;
}
