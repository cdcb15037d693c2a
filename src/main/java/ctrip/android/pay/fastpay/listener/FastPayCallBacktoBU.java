/*
 * Callbacks reporting a payment's failure with a message, its success or its submission.
 */
package ctrip.android.pay.fastpay.listener;

public interface FastPayCallBacktoBU {
    public void paymentFailedCallBackBU(String failedString);

    public void paymentSuccess();

    public void paymentSubmitted();

}
