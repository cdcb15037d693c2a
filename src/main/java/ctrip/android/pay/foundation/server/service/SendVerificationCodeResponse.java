package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Whether the SMS code was sent; result 0 is success.
 */
public class SendVerificationCodeResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public int vCodeStatus;
}
