package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A finance (take-spend) coupon: its number, activity (type such as "CASH_COUPON", name, title)
 * and value.
 */
public class FncCouponInfoModel extends CtripBusinessBean {
    public String couponNo = "";
    public String activityType = "";
    public String activityName = "";
    public String activityTitle = "";
    /** The coupon's value in yuan, as text. */
    public String value = "";

    /** The text that recommends this coupon: the name given, or its title when that is empty. */
    public String getRecommendContent(String name) {
        return name == null || name.isEmpty() ? activityTitle : name;
    }
}
