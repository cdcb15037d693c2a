package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * A member login with account ("code-number" phone) and password; securityCode is the slide check's session.
 */
public class OtherUserLoginRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95100101";
    public String userName = "";
    public String password = "";
    public String securityCode = "";
    /** Where the login was made: "NormalType" or "OverseasLogin". */
    public String loginWidget = "";

    public OtherUserLoginRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
