package ctrip.android.pay.business.initpay;

import android.app.Activity;

import ctrip.android.pay.foundation.exception.CtripPayException;

/**
 * A payment made ready by the pay module; commit starts it from the caller's activity.
 */
public interface ICtripPay {

    void commit(Activity activity) throws CtripPayException;
}
