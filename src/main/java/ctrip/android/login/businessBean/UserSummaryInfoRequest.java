package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * Asks for the summary of the user that a login ticket belongs to.
 */
public class UserSummaryInfoRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95100301";
    public String ticket = "";

    public UserSummaryInfoRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
