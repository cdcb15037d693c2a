/*
 * Request bean with a device's profile, filled and sent by
 * DeviceProfileManager.uploadDeviceProfile.
 */
package ctrip.android.service.clientinfo;

import ctrip.business.CtripBusinessBean;

import java.util.Map;

/**
 * This device's profile for the server.
 */
public class DeviceProfileRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95000102";

    public String appId = "";
    public String clientId = "";
    public String deviceId = "";
    public String deviceModel = "";
    public String manufacturer = "";
    public String osVersion = "";
    public String appVersion = "";
    /**
     * Both stay 0 until the upload fills them from DeviceUtil.
     */
    public int screenWidth;
    public int screenHeight;
    public String networkType = "";
    /** What the caller adds; may be null. */
    public Map<String, String> extInfo;

    /**
     * Sets the inherited realServiceCode, so the bean goes out under this service's code.
     */
    public DeviceProfileRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
