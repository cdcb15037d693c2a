/*
 * Default FastPayManagementBridge whose cancelFastPay does nothing and always returns false, so
 * subclasses override only what they need.
 */
package ctrip.android.pay.fastpay.function.cancelbridge;

import android.app.Activity;

import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;

public abstract class AbsFastPayManagementBridge implements FastPayManagementBridge {
    @Override
    public boolean cancelFastPay(Activity activity, FastPayCacheBean cacheBean) {
        return false;
    }
}
