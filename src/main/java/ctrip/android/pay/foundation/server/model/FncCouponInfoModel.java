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
    /** Whether the coupon can be used on this order. */
    public boolean isAvailable;
    /** The last day of the coupon, as a date text. */
    public String endTime = "";
    /** The rules of its use, shown under the coupon. */
    public String useRuleTips = "";

    /** The text that recommends this coupon: the name given, or its title when that is empty. */
    public String getRecommendContent(String name) {
        return name == null || name.isEmpty() ? activityTitle : name;
    }

    /** The coupon's first line: its title, or the name given when it has none. */
    public String getCouponTopContent(String name) {
        return activityTitle == null || activityTitle.isEmpty() ? name : activityTitle;
    }

    /** The coupon's second line: the name given, unless the first line already shows it. */
    public String getCouponBottomContent(String name) {
        return activityTitle == null || activityTitle.isEmpty() ? "" : name;
    }
}
