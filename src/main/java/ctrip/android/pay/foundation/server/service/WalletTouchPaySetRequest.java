package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.business.CtripBusinessBean;

/**
 * Opens (requestType 2) fingerprint pay on a device, proved by the payment password.
 */
public class WalletTouchPaySetRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31001704";
    public int requestType;
    public String paymentPassword = "";
    public PayDeviceInformationModel payDeviceInformationModel = new PayDeviceInformationModel();

    public WalletTouchPaySetRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
