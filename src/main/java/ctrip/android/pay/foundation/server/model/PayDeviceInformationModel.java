/*
 * Holds the paying device's model and identifiers as strings, each starting empty rather than
 * null; TouchPayInfoModel nests one as deviceInfoModel.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * The device that pays.
 */
public class PayDeviceInformationModel extends CtripBusinessBean {
    public String deviceModel = "";
    public String wiFiMac = "";
    public String iMEI = "";
    public String keyGUID = "";
    public String deviceGUID = "";
    public String vendorId = "";
}
