package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The user's pay account: whether a payment password is set and fingerprint pay is on; result 0 is
 * success.
 */
public class GetAccountInfoResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public boolean hasPaymentPassword;
    public boolean hasOpenFingerPay;
    public String payToken = "";
}
