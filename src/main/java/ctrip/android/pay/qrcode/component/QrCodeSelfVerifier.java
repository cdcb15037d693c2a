package ctrip.android.pay.qrcode.component;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.PaymentSelfVerifier;
import ctrip.android.pay.business.verify.fingeridentify.FingerPass;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.qrcode.fragment.QrCodeVerifyFragment;
import ctrip.android.pay.qrcode.model.viewmodel.QrCodeVerifyData;

/**
 * The pay code's password or fingerprint check: the fingerprint when the user opened it and the device has one,
 * else the password dialog; what was entered goes to the confirm listener (blank for a passed fingerprint).
 */
public class QrCodeSelfVerifier extends PaymentSelfVerifier {
    public CharSequence price = "";
    public CharSequence merchant = "";
    /** The dialog's style (1 password). */
    public int style = 1;
    public QrCodeVerifyData.OnConfirmListener onConfirmListener;
    public QrCodeVerifyData.OnCancelListener onCancelListener;
    /** The password dialog shown; null while none is. */
    public QrCodeVerifyFragment verifyFragment;

    public QrCodeSelfVerifier(FragmentActivity activity, boolean hasOpenedFinger) {
        super(activity, hasOpenedFinger);
    }

    @Override
    public void verifyFingerprint() {
        FingerPass fingerPass = FingerPass.Companion.getInstance(getActivity());
        boolean started = fingerPass != null && fingerPass.identifyFinger(getActivity(), true,
                PayResourcesUtilKt.getString(R.string.pay_qrcode_finger_hint), new FingerPass.FingerIdentifyListener() {
                    @Override
                    public void onIdentifySuccess(int responseCode) {
                        if (onConfirmListener != null) {
                            onConfirmListener.onConfirm(null, "");
                        }
                    }

                    @Override
                    public void onIdentifyFail(int responseCode) {
                        handleVerifyFail();
                    }

                    @Override
                    public void onIdentifyCancel(int responseCode) {
                        verifyPassword(false);
                    }

                    @Override
                    public void onCallPasswordFromFingerDialog() {
                        verifyPassword(false);
                    }
                });
        if (!started) {
            handleVerifyFail();
        }
    }

    @Override
    public void verifyPassword(boolean fingerprintModified) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        QrCodeVerifyData data = new QrCodeVerifyData();
        data.setStyle(style);
        data.setPrice(price);
        data.setMerchant(merchant);
        data.setOnConfirmListener(onConfirmListener);
        data.setOnCancelListener(onCancelListener);
        verifyFragment = new QrCodeVerifyFragment();
        verifyFragment.setViewData(data);
        verifyFragment.show(activity.getSupportFragmentManager(), QrCodeVerifyFragment.TAG);
    }

    /** The password was wrong: the dialog says so and asks again. */
    public void handlePwdError(String message) {
        if (verifyFragment != null) {
            verifyFragment.showError(message);
        }
    }

    /** The password is locked after too many tries: the dialog closes and the message is shown. */
    public void handlePwdLocked(String message) {
        if (verifyFragment != null) {
            verifyFragment.dismissAllowingStateLoss();
            verifyFragment = null;
        }
        CommonUtil.showToast(message);
    }

    /** The fingerprint did not pass: the password is asked instead. */
    public void handleVerifyFail() {
        setWillUseFingerPay(false);
        verifyPassword(false);
    }
}
