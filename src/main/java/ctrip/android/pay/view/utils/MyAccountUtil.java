package ctrip.android.pay.view.utils;

import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

/**
 * The "my account" rule of the cashier: only the account holder's own cards may pay.
 */
public class MyAccountUtil {

    /**
     * The account holder's part of the rule's text: the holder's name; "" when the order names no holder.
     */
    public static String getMyAccountPartText(PaymentCacheBean cacheBean) {
        if (cacheBean == null || cacheBean.myAccountInfo == null || cacheBean.myAccountInfo.name == null) {
            return "";
        }
        return cacheBean.myAccountInfo.name;
    }
}
