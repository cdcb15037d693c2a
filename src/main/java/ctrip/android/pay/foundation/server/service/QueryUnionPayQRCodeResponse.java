package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.TouchPayInfoModel;
import ctrip.business.CtripBusinessBean;

/**
 * The state of the pay codes shown: resultCode 12 paid (payDetail the payment as JSON), 0 not paid yet (ask again
 * after pollingInterval seconds), others a check the payment waits for (riskType 1 SMS code, 2 password).
 */
public class QueryUnionPayQRCodeResponse extends CtripBusinessBean {
    public int resultCode;
    public String resultMessage = "";
    public String cardInfoId = "";
    public String payDetail = "";
    public int pollingInterval;
    public int riskType;
    public TouchPayInfoModel touchPayInfoModel;
}
