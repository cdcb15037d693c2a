package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * Unbinds the Qunar account bound by user ID or by open ID.
 */
public class UnbindQunarRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95100501";
    public String uid = "";
    public String openId = "";

    public UnbindQunarRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
