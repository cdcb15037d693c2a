package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * The finance coupon a payment got, shown after it.
 */
public class FncCouponResultInformationModel extends CtripBusinessBean {
    public int couponType;
    public String resultText = "";
}
