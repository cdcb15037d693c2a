package ctrip.android.pay.openapi;

import android.app.Activity;

import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayTransaction2;

/**
 * Starts a pay from an order JSON (requestId, orderId, merchantId, payToken ...), for pages that
 * hold a pay token (CRN Pay.regularPay2).
 */
public class CtripPayTask {
    private final Activity mActivity;

    public CtripPayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * The ordinary pay (the cashier) of the order; a bad order is refused with its message, and
     * the result comes to callback as JSON.
     */
    public void ordinaryPay(String payOrder, IPayCallback callback) {
        CtripOrdinaryPayTransaction2 transaction = new CtripOrdinaryPayTransaction2(payOrder, callback);
        if (mActivity != null && transaction.checkArgs()) {
            transaction.doOperate(mActivity);
        }
    }
}
