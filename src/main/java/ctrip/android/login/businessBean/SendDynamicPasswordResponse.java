package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * The answer to a dynamic login code request. result is 0 when the server did it; otherwise resultMessage says why not.
 */
public class SendDynamicPasswordResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
}
