package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;

/**
 * What the request opening fingerprint pay carries: the device, the request type (2 opens) and the payment
 * password the user just paid with.
 */
public class PayFingerGuideOpenModel {
    public PayDeviceInformationModel payDeviceInformationModel = new PayDeviceInformationModel();
    public int requestType;
    public String paymentPassword = "";
}
