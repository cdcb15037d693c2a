package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * The answer to a Qunar unbind. result is 0 when the server did it; otherwise resultMessage says why not.
 */
public class UnbindQunarResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
}
