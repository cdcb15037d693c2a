package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The answer of a native pipe request.
 */
public class PayServiceMapResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String resultHead = "";
    public String resultBody = "";
}
