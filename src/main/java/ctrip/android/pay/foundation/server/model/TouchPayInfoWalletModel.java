/*
 * Carries a device's fingerprint pay keys, its pay token and the device's details, all as strings
 * that start empty.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * The fingerprint pay keys of a device.
 */
public class TouchPayInfoWalletModel extends CtripBusinessBean {
    public String requestID = "";
    public String keyGUID = "";
    public String deviceGUID = "";
    public String deviceModel = "";
    /**
     * Spelled wifiMAC here but wiFiMac in PayDeviceInformationModel, so the two classes do not
     * line up by field name.
     */
    public String wifiMAC = "";
    public String deviceIMEI = "";
    public String vendorid = "";
    public String payToken = "";
}
