package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Whether the SMS code was sent.
 */
public class SendVerifyCodeResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
}
