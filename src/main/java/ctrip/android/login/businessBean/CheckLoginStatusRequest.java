package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * Asks whether a login ticket is still valid.
 */
public class CheckLoginStatusRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95100302";
    public String ticket = "";

    public CheckLoginStatusRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
