package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Sends a pay page's request through the native pipe; the caller sets realServiceCode.
 */
public class PayServiceMapRequest extends CtripBusinessBean {
    public String serviceCode = "";
    public String head = "";
    public String body = "";
}
