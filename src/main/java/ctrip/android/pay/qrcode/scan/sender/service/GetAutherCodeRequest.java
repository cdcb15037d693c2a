package ctrip.android.pay.qrcode.scan.sender.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks for the auth code of a scanned URL.
 */
public class GetAutherCodeRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31001502";
    public String serviceVersion = "";
    public int platform;
    public String url = "";

    public GetAutherCodeRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
