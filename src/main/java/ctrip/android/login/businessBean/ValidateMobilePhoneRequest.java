package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * Checks a code texted to a phone; a right code gets a token for the business.
 */
public class ValidateMobilePhoneRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95100203";
    public String mobilePhone = "";
    public String verifyCode = "";
    public int businessType;
    public String messageCode = "";

    public ValidateMobilePhoneRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
