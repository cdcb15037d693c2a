package ctrip.android.pay.business.initpay;

import android.app.Activity;

import ctrip.android.pay.foundation.exception.CtripPayException;

/**
 * An ICtripPay that runs its transaction: commit checks it, then starts it.
 */
public class CtripPayImpl implements ICtripPay {

    protected ICtripPayTransaction mCtripPayTransaction;

    public CtripPayImpl(ICtripPayTransaction ctripPayTransaction) {
        mCtripPayTransaction = ctripPayTransaction;
    }

    @Override
    public void commit(Activity activity) throws CtripPayException {
        mCtripPayTransaction.preCheck();
        mCtripPayTransaction.doOperate(activity);
    }
}
