/*
 * Asks for an SMS code to the phone held in reservedValue. The constructor sets the inherited
 * realServiceCode to SERVICE_CODE.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks for an SMS code to the phone in reservedValue (Base64).
 */
public class SendVerifyCodeRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31001702";
    public int reservedType;
    public int requestFlag;
    public int platform;
    public int verifyCodeType;
    public String serviceVersion = "";
    public String latitude = "";
    public String longitude = "";
    /**
     * This must hold the Base64 form of the value, not the raw text.
     */
    public String reservedValue = "";

    public SendVerifyCodeRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
