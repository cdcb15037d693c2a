package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks for the display settings of the order's sub pay ways.
 */
public class UnifiedQuerySubPayInfoRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31100501";
    public String payToken = "";

    public UnifiedQuerySubPayInfoRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
