package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * Asks whether the user of a login ticket has verified the real name.
 */
public class CheckRealNameRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95100401";
    public String ticket = "";

    public CheckRealNameRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
