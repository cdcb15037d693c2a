/*
 * Asks for a face check token. The constructor sets realServiceCode, and the caller fills bustype,
 * requestID and orderid, which start at 0 or empty.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks for a face check token.
 */
public class GetFinFaceTokenRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31003601";
    public String serviceVersion = "";
    public int platform;
    public int bustype;
    public String requestID = "";
    public long orderid;

    public GetFinFaceTokenRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
