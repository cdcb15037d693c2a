package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks whether refunds are shown the new way.
 */
public class IsNewRefundInforSearchRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000902";
    public String serviceVersion = "";

    public IsNewRefundInforSearchRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
