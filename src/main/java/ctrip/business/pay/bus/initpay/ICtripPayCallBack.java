package ctrip.business.pay.bus.initpay;

import android.app.Activity;
import android.os.Bundle;

/**
 * What the business that started an ordinary pay (payment/initCtripPay) is told when the pay ends:
 * the pay activity (or null) and the result bundle of the order.
 */
public interface ICtripPayCallBack {

    void ctripPaySuccess(Activity activity, Bundle resultBundle);

    /**
     * The pay failed with payResultCode and its text; true when the caller has handled it, so the
     * pay page does no more.
     */
    boolean ctripPayFailed(Activity activity, Bundle resultBundle, int payResultCode, String payResult);

    void ctripPayCancel(Activity activity, int payType);

    void thirdPaySuccess(Activity activity, Bundle resultBundle);

    void thirdPayFail(Activity activity, Bundle resultBundle);

    void thirdPayCancel(Activity activity, Bundle resultBundle);
}
