package ctrip.android.pay.business.common.model;

/**
 * The user's pay account as the account info service answers it: whether a pay password is set, whether
 * fingerprint pay is on (and the device can do it), the account's pay token, and whether the answer came.
 */
public class PayAccountInfoModel {

    private boolean hasSetTicketPassword = false;

    private boolean hasOpenFingerPay = false;

    private boolean nativeSupportFinger = false;

    private boolean hasRequestSucceed = false;

    private String payToken = "";

    public boolean getHasSetTicketPassword() {
        return hasSetTicketPassword;
    }

    public void setHasSetTicketPassword(boolean hasSetTicketPassword) {
        this.hasSetTicketPassword = hasSetTicketPassword;
    }

    public boolean getHasOpenFingerPay() {
        return hasOpenFingerPay;
    }

    public void setHasOpenFingerPay(boolean hasOpenFingerPay) {
        this.hasOpenFingerPay = hasOpenFingerPay;
    }

    public boolean isNativeSupportFinger() {
        return nativeSupportFinger;
    }

    public void setNativeSupportFinger(boolean nativeSupportFinger) {
        this.nativeSupportFinger = nativeSupportFinger;
    }

    public boolean isHasRequestSucceed() {
        return hasRequestSucceed;
    }

    public void setHasRequestSucceed(boolean hasRequestSucceed) {
        this.hasRequestSucceed = hasRequestSucceed;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }
}
