package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.business.CtripBusinessBean;

/**
 * Asks the user's pay account for a payment: whether a payment password is set, fingerprint pay.
 */
public class GetAccountInfoRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31001801";
    public String requestID = "";
    public long orderId;
    public String payToken = "";
    public PayDeviceInformationModel deviceInfoModel;

    public GetAccountInfoRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
