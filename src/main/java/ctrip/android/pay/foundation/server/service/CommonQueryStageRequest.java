package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * Asks the take-spend stages for paying the order's amount, and the take-spend account of the
 * user (uid: the signed-in user's ID, "" when none), with the coupon chosen (null when none), whether
 * the price changed, the AB test info and the take-spend status.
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
    public FncCouponInfoModel couponInfo;
    public boolean isPriceChanged;
    public String abTestInfo = "";
    public int takeSpendStatus;

    public CommonQueryStageRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
