/*
 * Wraps a payment object obtained from the payment module over the Bus, so callers can set up
 * either a regular or a fast payment and later run it against an Activity. Both factories convert
 * the Bus result to ICtripPay with ProxyUtil, and commit must then be called to start it.
 */
package ctrip.business.pay.bus;

import android.app.Activity;
import android.os.Bundle;

import ctrip.android.bus.Bus;
import ctrip.android.pay.business.initpay.ICtripPay;
import ctrip.android.pay.business.initpay.IOnPayCallBack;
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtilKt;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

public class CtripPayProxy {

    private ICtripPay iCtripPay;

    private CtripPayProxy(ICtripPay iCtripPay) {
        this.iCtripPay = iCtripPay;
    }

    public static CtripPayProxy initPay(Bundle bundle, ICtripPayCallBack ctripPayCallBack) {
        ICtripPay iCtripPay = ProxyUtil.transObjectToT(Bus.callData(null,
                "payment/initCtripPay", bundle, ctripPayCallBack), ICtripPay.class);
        // A null payment object is still wrapped; commit then skips the payment step.
        return new CtripPayProxy(iCtripPay);
    }

    public static CtripPayProxy initFastPay(String orderNo, int fastPayOrderType,
                                            int payScene, IOnPayCallBack onPayCallBack) {

        ICtripPay iCtripPay = ProxyUtil.transObjectToT(Bus.callData(null,
                "payment/initFastPay", orderNo, fastPayOrderType, payScene, onPayCallBack),
                ICtripPay.class);
        return new CtripPayProxy(iCtripPay);
    }

    public void commit(Activity activity) throws CtripPayException {
        // Device fingerprint support is initialised before the payment, even when the payment
        // object or activity is null and nothing else runs.
        FingerPassUtilKt.initDeviceSupportFinger(activity, null);
        if (iCtripPay != null && activity != null)
            iCtripPay.commit(activity);
    }


}
