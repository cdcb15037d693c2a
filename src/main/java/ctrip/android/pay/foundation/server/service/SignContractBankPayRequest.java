/*
 * Opens password pay, sending the payment password Base64-encoded in paymentPassword. The
 * constructor sets the inherited realServiceCode to SERVICE_CODE. SignContractBankPayResponse
 * counts resultCode 0 or 1503001 as opened.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.TouchPayInfoWalletModel;
import ctrip.business.CtripBusinessBean;

/**
 * Opens password pay with the payment password (Base64).
 */
public class SignContractBankPayRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31001703";
    public int requestType;
    public int platform;
    public int source;
    public String orderId = "";
    public String paymentPassword = "";
    public String serviceVersion = "";
    public String latitude = "";
    public String longitude = "";
    /**
     * This is created up front, so it is never null on a new instance.
     */
    public TouchPayInfoWalletModel touchPayInfoModel = new TouchPayInfoWalletModel();

    public SignContractBankPayRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
