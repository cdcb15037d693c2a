package ctrip.android.pay.business.initpay;

import android.app.Activity;

/**
 * Receives a fast payment's result as JSON; returns whether the caller handled it.
 */
public interface IOnPayCallBack {

    boolean onResult(Activity activity, String result);
}
