package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks for the payment's extend data of a kind (its texts) newer than the version the app holds.
 */
public class ExtendDataSearchRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000201";
    public int dataType;
    public int dataVersion;

    public ExtendDataSearchRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
