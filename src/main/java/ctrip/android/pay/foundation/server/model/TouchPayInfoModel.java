package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * The fingerprint pay data of a payment: the pay token and the device it is made on.
 */
public class TouchPayInfoModel extends CtripBusinessBean {
    public String payToken = "";
    public PayDeviceInformationModel deviceInfoModel = new PayDeviceInformationModel();
}
