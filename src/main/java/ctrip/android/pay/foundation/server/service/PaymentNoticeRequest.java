/*
 * Asks the server for the cashier's notice banner. The constructor copies SERVICE_CODE into the
 * inherited realServiceCode, so every new instance carries that code.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks for the notice banner of the cashier.
 */
public class PaymentNoticeRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000401";
    public String serviceVersion = "";
    public int platform;
    public int businessEType;
    public long orderid;
    public String requestID = "";

    public PaymentNoticeRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
