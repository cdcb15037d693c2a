package ctrip.android.service.clientinfo;

import ctrip.business.CtripBusinessBean;

/**
 * Asks the server for a new client ID for this device.
 */
public class CreateClientIDRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95000101";

    public String appId = "";
    public String deviceId = "";
    public String deviceModel = "";
    public String osVersion = "";
    public String appVersion = "";

    public CreateClientIDRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
