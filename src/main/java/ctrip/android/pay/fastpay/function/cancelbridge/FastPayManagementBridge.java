package ctrip.android.pay.fastpay.function.cancelbridge;

import android.app.Activity;

import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;

/**
 * Takes part in leaving fast pay: cancelFastPay answers true when it has taken the cancel over (a prompt or a
 * paid-check of its own), false to let the dialog manager cancel at once.
 */
public interface FastPayManagementBridge {
    boolean cancelFastPay(Activity activity, FastPayCacheBean cacheBean);
}
