package ctrip.android.pay.view.listener;

import ctrip.android.pay.foundation.listener.LoadingProgressListener;

/**
 * Told how the phone set-and-verify page was left: with a phone number and its verify code, or
 * cancelled.
 */
public interface PaySetPhoneListener {
    void onSuccess(String verifyCode, String phoneNumb, PaySetErrorListener errorListener, LoadingProgressListener loadingListener);

    void onCancel();
}
