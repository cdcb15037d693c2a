package ctrip.android.pay.business.verify.fingeridentify;

/**
 * Told once the offer to open fingerprint pay is over (opened, refused or failed), so the payment can go on.
 */
public interface FingerOpenResultInterface {
    void openResult();
}
