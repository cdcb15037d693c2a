package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The answer of a pay list request: the pay list itself in responseInfo101Model when
 * mappingServiceCode is 31000101.
 */
public class PayListSearchResponse extends CtripBusinessBean {
    public int resultCode;
    public String resultMessage = "";
    public String mappingServiceCode = "";
    public PaymentListSearchResponse responseInfo101Model = new PaymentListSearchResponse();
}
