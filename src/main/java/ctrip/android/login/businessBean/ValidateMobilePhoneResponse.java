package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * The answer to a code check: the token and, when the phone is a member'\''s, its user ID. result is 0 when the server did it; otherwise resultMessage says why not.
 */
public class ValidateMobilePhoneResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String token = "";
    public String uID = "";
}
