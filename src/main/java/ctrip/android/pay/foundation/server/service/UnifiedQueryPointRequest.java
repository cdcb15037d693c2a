package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks what points the order can pay with.
 */
public class UnifiedQueryPointRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31101401";
    public String requestId = "";

    public UnifiedQueryPointRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
