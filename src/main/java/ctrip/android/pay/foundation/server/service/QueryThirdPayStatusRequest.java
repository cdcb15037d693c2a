package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks whether the user has signed a third-party way's agreement (pay without leaving the app).
 */
public class QueryThirdPayStatusRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000323";
    public String serviceVersion = "";
    public int platform;
    public int businessEType;
    public long orderID;
    public String brandId = "";
    public String collectionId = "";
    public int status;
    /** The sign's sub type (light pay agreement signing). */
    public int subType;

    public QueryThirdPayStatusRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
