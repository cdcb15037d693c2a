package ctrip.android.pay.view.interpolator.unionpay;

import android.content.Context;

/**
 * The device pays of UnionPay (Samsung Pay and the like): which ones this device has.
 */
public interface IUnionPayWorker {

    /** Asks UnionPay once which device pays this device has. */
    void initSEPayInfo(Context context);

    /** True when Samsung Pay may be offered before the asking is done. */
    boolean isPreSupportSamsungPay();

    /** True when Samsung Pay can pay on this device. */
    boolean isSupportSamsungPay();

    /** The names of the device pays this device has, for the pay way request. */
    String getAllSupportPayWays(Context context);
}
