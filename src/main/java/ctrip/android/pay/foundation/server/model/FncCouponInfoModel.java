package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A finance coupon.
 */
public class FncCouponInfoModel extends CtripBusinessBean {
    public String couponNo = "";
}
