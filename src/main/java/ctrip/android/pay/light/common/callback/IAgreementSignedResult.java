package ctrip.android.pay.light.common.callback;

/**
 * What the third-party app's signing page gave back: signed, unknown (the user came back without
 * an answer), or an exception with its code.
 */
public interface IAgreementSignedResult {
    void onSuccess();

    void onUnknown();

    void exception(int code);
}
