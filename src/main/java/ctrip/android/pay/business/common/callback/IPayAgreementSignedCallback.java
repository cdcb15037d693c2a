package ctrip.android.pay.business.common.callback;

/**
 * Hears how an agreement signing ended: 0 signed, 1 failed or cancelled, 2 signed before, 3
 * cancelled, 4 the third-party app can't sign.
 */
public interface IPayAgreementSignedCallback {
    void onResult(int resultCode);
}
