package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Changes the pay account: requestType 25 sets the payment password (Base64) with the SMS code.
 */
public class ModifyAccountRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31001701";
    public int requestType;
    public int platform;
    public String paymentPassword = "";
    public String serviceVersion = "";
    public String latitude = "";
    public String longitude = "";
    public String newInfo = "";
    public String newVerCode = "";

    public ModifyAccountRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
