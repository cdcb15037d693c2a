package ctrip.android.pay.business.risk.verify.pwd;

/**
 * Receives what the user entered (the pay password).
 */
public interface IPayContentCallback {

    void onCallback(String content);
}
