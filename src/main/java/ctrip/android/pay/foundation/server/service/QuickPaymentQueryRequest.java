package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks how a fast pay submit of a request id ended.
 */
public class QuickPaymentQueryRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000305";
    public String requestId = "";

    public QuickPaymentQueryRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
