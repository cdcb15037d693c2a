package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * Registers a member by phone number and logs it in.
 */
public class FastRegisterRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95100103";
    public String mobilePhone = "";

    public FastRegisterRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
