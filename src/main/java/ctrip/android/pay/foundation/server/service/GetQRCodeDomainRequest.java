package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks for the domains whose scanned QR codes are scan pay codes.
 */
public class GetQRCodeDomainRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31004402";
    public String serviceVersion = "";
    public int platform;

    public GetQRCodeDomainRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
