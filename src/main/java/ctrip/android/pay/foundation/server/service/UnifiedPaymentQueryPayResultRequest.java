/*
 * Asks whether bill billNo of an order was paid, keyed by orderId and payToken. The constructor
 * sets the inherited realServiceCode to SERVICE_CODE.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks whether a bill of the order was paid.
 */
public class UnifiedPaymentQueryPayResultRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31100304";
    public String requestId = "";
    public long orderId;
    public String billNo = "";
    public String payToken = "";
    public int requirePolling;

    public UnifiedPaymentQueryPayResultRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
