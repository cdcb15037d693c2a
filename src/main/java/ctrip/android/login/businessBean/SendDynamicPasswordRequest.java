package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * Asks the server to text a dynamic login code to a "code-number" phone.
 */
public class SendDynamicPasswordRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95100201";
    public String mobilePhone = "";
    public boolean forRegister;

    public SendDynamicPasswordRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
