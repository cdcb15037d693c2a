package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * The answer to a real-name check. result is 0 when the server did it; otherwise resultMessage says why not.
 */
public class CheckRealNameResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public boolean verified;
}
