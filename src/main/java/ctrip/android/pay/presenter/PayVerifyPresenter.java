/*
 * Chooses between fingerprint and password verification for a payment and shows the matching UI.
 * initFingerStatus runs from the constructor and after fingerprint IDs are updated; it sets
 * mWillUseFingerPay when the device supports fingerprints and the account has fingerprint pay
 * open. startPayVerify checks whether the enrolled fingerprints changed. If they did, or if
 * fingerprint pay is off, it opens the password screen through PayHalfScreenUtilKt and keeps the
 * returned delegate. Otherwise it starts fingerprint identification, and its fail, cancel and
 * fallback paths also lead to the password prompt. Both routes report back through the
 * IPayPasswordCallback, and fingerprint success commits an empty password.
 */
package ctrip.android.pay.presenter;

import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.R;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.common.model.PayUserVerifyInfoModel;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.android.pay.business.risk.verify.pwd.delegate.PayPasswordDelegate;
import ctrip.android.pay.business.verify.fingeridentify.FingerInfoControl;
import ctrip.android.pay.business.verify.fingeridentify.FingerPass;
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.view.fragment.IPayPasswordCallback;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * 支付校验Presenter，密码弹窗外层框架
 */
public class PayVerifyPresenter implements IPresenter {

    // 指纹支付失败
    public final static String ERROR_TAG_FINGER_FAILED = "ERROR_TAG_FINGER_FAILED";
    // Fragment
    private Fragment mFragment = null;
    /**
     * Shared with the caller; fingerprint support and open status are read from and written to its
     * account model.
     */
    private PayUserVerifyInfoModel mPayUserVerifyInfoModel = null;
    // 是否使用指纹标识
    private boolean mWillUseFingerPay = false;
    // 回调接口
    private IPayPasswordCallback mVerifyCallback = null;
    // 指纹是否已变更
    private boolean mIsFingerModified = false;
    /**
     * -1 means no sub type is pending; startFingerPay applies a set value once and then resets it
     * to -1.
     */
    private int mUseSubType = -1;
    // 密码输入框代理
    private PayPasswordDelegate mPayPasswordDelegate = null;

    /**
     * Passed to FingerInfoControl when fingerprint pay info is set or cleared.
     */
    private int mUseType;

    /**
     * 构造函数
     */
    public PayVerifyPresenter(Fragment fragment, PayUserVerifyInfoModel payUserVerifyInfoModel, int useType) {
        this.mFragment = fragment;
        this.mPayUserVerifyInfoModel = payUserVerifyInfoModel;
        this.mUseType = useType;
        initFingerStatus();
    }

    /**
     * 获取指纹信息
     */
    public void initFingerStatus() {
        // Native fingerprint support is stored on the model only when a fragment exists; the
        // listener below reads the stored value either way.
        if (mFragment != null) {
            mPayUserVerifyInfoModel.getPayAccountInfoModel().setNativeSupportFinger(DeviceInfos.Companion.getInstance().isNativeSupportFinger());
        }
        // Device info arrives through a listener, so mWillUseFingerPay may change after this
        // method returns; if the lookup fails, the flag keeps its old value.
        DeviceInfos.Companion.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {
            @Override
            public void onGetDeviceInfos(CtripPaymentDeviceInfosModel CtripPaymentDeviceInfosModel, boolean isSuccess) {
                if (isSuccess) {
                    mWillUseFingerPay = (mPayUserVerifyInfoModel.getPayAccountInfoModel().isNativeSupportFinger()
                            && mPayUserVerifyInfoModel.getPayAccountInfoModel().getHasOpenFingerPay());
                }
            }
        });
    }

    /**
     * 是否使用指纹，指示位
     */
    public boolean isWillUseFingerPay() {
        return mWillUseFingerPay;
    }

    public void setWillUseFingerPay(boolean willUseFingerPay) {
        this.mWillUseFingerPay = willUseFingerPay;
    }

    /**
     * 设置校验回调代理
     *
     * @param callback
     */
    public void setVerifyCallback(IPayPasswordCallback callback) {
        this.mVerifyCallback = callback;
    }

    /**
     * 拉起密码输入框
     */
    public void startPayVerify() {
        startPayVerify(true);
    }

    /**
     * isHalf selects half-screen display and picks the fingerprint strings: the pay hint and its
     * error, or the open-password-pay hint and its error.
     */
    public void startPayVerify(final boolean isHalf) {
        if (mWillUseFingerPay) {
            // Changed fingerprints turn fingerprint pay off for this attempt and force the
            // password prompt with a changed-fingerprint notice; passwordVerifySucceed later saves
            // the new IDs.
            FingerprintFacade.INSTANCE.fingerprintModified(new FingerprintFacade.CallResult() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        mIsFingerModified = true;
                        mWillUseFingerPay = false;
                        showPasswordDialog(isHalf, true);
                    } else {
                        // Fingerprints are unchanged: store the IDs if none are saved yet, then
                        // start identification.
                        FingerprintFacade.INSTANCE.updateFingerprintIdsIfNotExist();
                        startFingerPay(isHalf ? PayResourcesUtilKt.getString(R.string.pay_verify_finger_to_pay_hit) : PayResourcesUtilKt.getString(R.string.pay_verify_finger_to_open_password_pay), isHalf ? PayResourcesUtilKt.getString(R.string.pay_verify_finger_error) : PayResourcesUtilKt.getString(R.string.pay_verify_finger_to_open_password_pay_error), isHalf);
                    }
                }
            });
        } else {
            showPasswordDialog(isHalf);
        }
    }

    public void passwordVerifySucceed() {
        // Runs only after a changed-fingerprint fallback: save the current IDs, clear the flag and
        // recompute whether fingerprint pay applies.
        if (mIsFingerModified) {
            FingerprintFacade.INSTANCE.updateFingerprintIds();
            mIsFingerModified = false;
            initFingerStatus();
        }
    }

    public void showPasswordDialog() {
        showPasswordDialog(true, false);
    }

    public void showPasswordDialog(boolean isHalf) {

        showPasswordDialog(isHalf, false);
    }

    public void showPasswordDialog(boolean isHalf, boolean isFingerModify) {
        // Clears fingerprint pay info for this useType before the password prompt opens.
        FingerInfoControl.INSTANCE.cleanFingerPayInfo(mPayUserVerifyInfoModel, mUseType);
        // 拉起半屏
        mPayPasswordDelegate = PayHalfScreenUtilKt.go2PasswordFragment(mFragment.getContext(), PayResourcesUtilKt.getString(R.string.pay_password_title), null, mVerifyCallback, isHalf, 0, null);
        // The delegate stays null if no password fragment was created; the guarded helpers in
        // PayPasswordPresenter then skip their calls.
        if (mPayPasswordDelegate == null) {
            return;
        }
        // 指纹修改提示
        if (isFingerModify) {
            mPayPasswordDelegate.setDescription(PayResourcesUtilKt.getString(R.string.pay_finger_modified));
        } else {
            mPayPasswordDelegate.setDescription(PayResourcesUtilKt.getString(R.string.pay_password_input_remind));
        }
        mPayPasswordDelegate.setDescriptionShow(true);
    }

    public PayPasswordDelegate getPayPasswordDelegate() {
        return mPayPasswordDelegate;
    }

    public void setPayPasswordDelegateNull() {
        this.mPayPasswordDelegate = null;
    }

    public void setUseSubType(int useSubType) {
        this.mUseSubType = useSubType;
    }

    private void startFingerPay(final String fingerTip, final String errorInfo, final boolean isHalf) {
        if (mFragment == null) {
            return;
        }
        final FragmentActivity activity = mFragment.getActivity();
        FingerPass fingerPass = FingerPass.Companion.getInstance(activity);
        // Identification is tried only with a FingerPass instance and native support; result is
        // false if either is missing or identifyFinger returns false.
        boolean result = fingerPass != null && mPayUserVerifyInfoModel.getPayAccountInfoModel().isNativeSupportFinger()
                && fingerPass.identifyFinger(activity,
                true, fingerTip, new FingerPass.FingerIdentifyListener() {

                    @Override
                    public void onIdentifySuccess(int responseCode) {
                        // Given to FingerInfoControl; when it handles a message, the empty
                        // password is committed as the fingerprint confirmation.
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // 获取密码确认
                                if (mVerifyCallback != null) {
                                    mVerifyCallback.commitPassword("");
                                }
                            }
                        };
                        // A pending sub type is set first without a handler, then reset so it
                        // applies only to this success.
                        if (mUseSubType != -1) {
                            FingerInfoControl.INSTANCE.setFingerPayInfo(mPayUserVerifyInfoModel, null, mUseSubType);
                            mUseSubType = -1;
                        }
                        FingerInfoControl.INSTANCE.setFingerPayInfo(mPayUserVerifyInfoModel, handler, mUseType);
                    }

                    @Override
                    public void onIdentifyFail(int responseCode) {
                        // Once the user acknowledges the error, fingerprint pay is turned off and
                        // the password prompt opens.
                        AlertUtils.showErrorInfo(mFragment, null, "", errorInfo, "确认", false, false, ERROR_TAG_FINGER_FAILED, new CtripDialogHandleEvent() {

                            @Override
                            public void callBack() {
                                mWillUseFingerPay = false;
                                showPasswordDialog(isHalf);
                            }
                        });
                    }

                    @Override
                    public void onIdentifyCancel(int responseCode) {
                        // Only cancel code 1004 falls back to the password prompt; other cancel
                        // codes open nothing here.
                        if (responseCode == 1004) {
                            // 指纹识别取消时展示输密弹窗
                            showPasswordDialog(isHalf);
                        }
                    }

                    @Override
                    public void onCallPasswordFromFingerDialog() {
                        // The user asked for the password from the fingerprint dialog, so this
                        // presenter stops offering fingerprint pay.
                        mWillUseFingerPay = false;
                        showPasswordDialog(isHalf);
                    }
                });
        // Identification could not start: clear fingerprint pay info and, after the user confirms,
        // show the password prompt.
        if (!result) {
            FingerInfoControl.INSTANCE.cleanFingerPayInfo(mPayUserVerifyInfoModel);
            // 指纹识别无法拉起时提示，确认后展示输密弹窗
            if (mFragment == null) {
                return;
            }
            AlertUtils.showErrorInfo(mFragment.getActivity(), PayResourcesUtilKt.getString(R.string.pay_finger_identify_fail_and_call_password_hint),
                    PayResourcesUtilKt.getString(R.string.pay_btn_confirm), "MiniPayErrorDialog", new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            showPasswordDialog(isHalf);
                        }
                    });
        }
    }
}
