package ctrip.android.pay.view.qrcode;

/**
 * The service side of a password or fingerprint check that a caller hands to the check's
 * presenter. No member of it is called yet.
 */
public interface IPayPasswordVerifyServiceCallBack {
}
