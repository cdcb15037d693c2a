package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * The answer to a login by phone token: the login ticket. result is 0 when the server did it; otherwise resultMessage says why not.
 */
public class LoginByMoblieAuthTokenResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String ticket = "";
    public String userID = "";
}
