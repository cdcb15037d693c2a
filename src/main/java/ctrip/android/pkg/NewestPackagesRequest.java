package ctrip.android.pkg;

import ctrip.business.CtripBusinessBean;

/**
 * Asks for the newest hybrid and React Native packages of this app version.
 */
public class NewestPackagesRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95000401";

    public String appId = "";
    public String appVersion = "";

    public NewestPackagesRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
