/*
 * Hands a UnionPay result, its referenceNo, sign and data, to the server for checking. The
 * constructor sets the inherited realServiceCode to SERVICE_CODE.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Has the server check a UnionPay result.
 */
public class UnifiedUpmpVerifyRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31100701";
    public String payToken = "";
    public long orderId;
    public String referenceNo = "";
    public String sign = "";
    public String data = "";

    public UnifiedUpmpVerifyRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
