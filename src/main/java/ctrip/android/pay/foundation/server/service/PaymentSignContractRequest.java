package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Signs (or finds signed) a third-party pay agreement for a business's order: the server answers
 * with the signature the third-party app signs with, or asks for a WeChat authorization code.
 */
public class PaymentSignContractRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31003001";
    public String serviceVersion = "";
    public int platform;
    public int businessEType;
    public long orderId;
    public String brandId = "";
    public int subType;
    public String authCode = "";

    public PaymentSignContractRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
