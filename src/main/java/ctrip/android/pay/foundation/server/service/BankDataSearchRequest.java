package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks for the bank card types the payment knows (their bank code, name and kind), kept in the payment DB.
 */
public class BankDataSearchRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000301";

    public BankDataSearchRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
