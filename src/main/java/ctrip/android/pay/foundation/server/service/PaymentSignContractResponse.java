package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The answer to a sign request: result 0 signed before, 1 failed, 18 WeChat or 19 Alipay signs
 * with thirdPaySigurature, 42 a WeChat authorization code is needed. collectionId names the
 * agreement for the status query.
 */
public class PaymentSignContractResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String collectionId = "";
    public String thirdPaySigurature = "";
}
