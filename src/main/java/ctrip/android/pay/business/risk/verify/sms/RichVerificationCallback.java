package ctrip.android.pay.business.risk.verify.sms;

/**
 * Receives the SMS verify page's result; returns whether it was handled.
 */
public interface RichVerificationCallback {

    boolean onResult(Object result);
}
