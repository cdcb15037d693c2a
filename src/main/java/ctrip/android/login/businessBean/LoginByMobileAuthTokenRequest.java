package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * Logs in with the token that a checked phone code gave.
 */
public class LoginByMobileAuthTokenRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95100204";
    public String token = "";
    public String loginType = "";
    public String entrance = "";
    public String loginWay = "";

    public LoginByMobileAuthTokenRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
