package ctrip.android.pay.business.initpay;

import android.app.Activity;

import ctrip.android.pay.foundation.exception.CtripPayException;

/**
 * One kind of payment: preCheck validates what the caller gave, doOperate starts its pages.
 */
public interface ICtripPayTransaction {

    void preCheck() throws CtripPayException;

    void doOperate(Activity activity);
}
