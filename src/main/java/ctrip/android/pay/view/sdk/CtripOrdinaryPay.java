package ctrip.android.pay.view.sdk;

import android.os.Bundle;

import ctrip.android.pay.business.initpay.CtripPayImpl;
import ctrip.android.pay.business.initpay.ICtripPay;
import ctrip.android.pay.business.initpay.ICtripPayTransaction;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayTransaction;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

/**
 * The ordinary pay (the cashier) of a pay Bundle, as payment/initCtripPay gives it: committing it
 * checks the Bundle and opens the pay.
 */
public class CtripOrdinaryPay extends CtripPayImpl {

    public CtripOrdinaryPay(ICtripPayTransaction transaction) {
        super(transaction);
    }

    public static ICtripPay initPay(Bundle bundle, ICtripPayCallBack callBack) {
        return new CtripOrdinaryPay(new CtripOrdinaryPayTransaction(bundle, callBack));
    }
}
