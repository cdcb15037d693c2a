/*
 * Request bean for the remote configs; sendGetMobileConfigs fills appId, clientId and appVersion.
 */
package ctrip.android.service.mobileconfig;

import ctrip.business.CtripBusinessBean;

/**
 * Asks for the app's remote configs.
 */
public class MobileConfigRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95000301";

    public String appId = "";
    public String clientId = "";
    public String appVersion = "";
    /**
     * sendGetMobileConfigs never sets this field, so it keeps this default.
     */
    public String platform = "Android";

    public MobileConfigRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
