package ctrip.business.pay;

/**
 * The result of a third-party link pay (payment/buildThirdPay): its status and the result JSON text.
 */
public interface ThirdPayResultCallback {

    void onResult(int status, String result);
}
