package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * Asks the server to text a verify code to a phone, for a business (type and message code).
 */
public class SendVerifyCodeRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95100202";
    public String mobilePhone = "";
    public int businessType;
    public String messageCode = "";
    public boolean needCheckBind;

    public SendVerifyCodeRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
