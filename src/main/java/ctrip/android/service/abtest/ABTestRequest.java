package ctrip.android.service.abtest;

import ctrip.business.CtripBusinessBean;

/**
 * Asks which AB test versions this client is in.
 */
public class ABTestRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95000201";

    public String appId = "";
    public String clientId = "";
    public String appVersion = "";

    public ABTestRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
