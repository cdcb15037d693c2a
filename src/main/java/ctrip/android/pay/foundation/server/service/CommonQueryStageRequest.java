package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * Asks the take-spend stages for paying the order's amount, and the take-spend account of the
 * user (uid: the signed-in user's ID, "" when none).
 */
public class CommonQueryStageRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31001001";
    public int businessEType;
    public String requestID = "";
    public long orderID;
    public String orderDesc = "";
    public String payCurrency = "";
    public PriceType payBalance = new PriceType();
    public int payType;
    public String uid = "";

    public CommonQueryStageRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
