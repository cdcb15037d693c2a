package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * The fingerprint pay data of a payment: the pay token and the device it is made on.
 */
public class TouchPayInfoModel extends CtripBusinessBean {
    public String payToken = "";
    /** The encoded fingerprint pay token sent back with a payment. */
    public String token = "";
    /** Whether fingerprint pay can be used: 0 usable. */
    public int touchPayStatus;
    public PayDeviceInformationModel deviceInfoModel = new PayDeviceInformationModel();

    /** A copy; deviceInfoModel is shared with it. */
    @Override
    public TouchPayInfoModel clone() {
        try {
            return (TouchPayInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            return new TouchPayInfoModel();
        }
    }
}
