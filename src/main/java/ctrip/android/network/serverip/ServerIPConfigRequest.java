package ctrip.android.network.serverip;

import ctrip.business.CtripBusinessBean;

/**
 * Asks for the SOTP server IP lists for where the app is.
 */
public class ServerIPConfigRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95000501";

    public String appId = "";
    public boolean isOversea;

    public ServerIPConfigRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
