package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * A non-member login: the server gives this device a non-member user.
 */
public class NonMemberLoginRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95100102";
    public String clientID = "";

    public NonMemberLoginRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
