/*
 * Wraps a PayVerifyPresenter to drive a payment password prompt and the server checks around it.
 * The constructor builds the inner presenter and hands it mVerifyCallback, so events from the
 * password UI come back here. A committed password goes to the caller's IPayContentCallback.
 * Forgot-password opens the set-trading-password page. Cancel runs the caller's close hook or
 * removes the prompt. After the reset page, onResume sees mIsFromMyCtrip and reloads account info,
 * and that callback recomputes fingerprint status. sendPasswordCheckService verifies a ticket with
 * the server and routes a failure by its code to either a locked-password dialog or an inline
 * error.
 */
package ctrip.android.pay.presenter;

import android.text.TextUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.R;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.common.model.PayUserVerifyInfoModel;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.risk.verify.pwd.IPayContentCallback;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.utils.PayNetworkHandler;
import ctrip.android.pay.business.viewmodel.PayOrderCommModel;
import ctrip.android.pay.foundation.server.service.CustomerTicketVerifyResponse;
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.view.fragment.IPayPasswordCallback;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.comm.SotpClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 密码输入框外层框架Presenter
 */
public class PayPasswordPresenter implements IPresenter {

    /**
     * Owns the password UI delegate; the keyboard, progress, close and error helpers below reach
     * the UI only through its delegate and skip the call while the delegate is null.
     */
    private PayVerifyPresenter mPayVerifyPresenter = null;

    private CtripServiceFragment mFragment = null;
    private LogTraceViewModel mLogTraceViewModel = null;
    private PayUserVerifyInfoModel mPayUserVerifyInfoModel = null;
    private IPayContentCallback mFinishedCallback = null;

    /**
     * Optional hook run instead of removing the prompt when the user cancels.
     */
    private CtripDialogHandleEvent mClickClosePwdCallback = null;
    /**
     * Optional hook run after account info reloads with result 0, such as after returning from the
     * reset-password page.
     */
    private CtripDialogHandleEvent mForgetPwdBackServiceSucceedCallback = null;

    /**
     * Set when the user is sent to the set-trading-password page, from forgot-password or from the
     * locked dialog; onResume consumes it once to reload account info.
     */
    private boolean mIsFromMyCtrip;
    /**
     * Error code treated as a locked password; sendPasswordCheckServiceFailed routes it to
     * handlePwdLocked instead of an inline message.
     */
    private static final int PAY_PASSWORD_LOCKED = 2;
    private static final String SESSION_CHECK_PASSWORD = "SESSION_CHECK_PASSWORD";

    /**
     * Receives events from the password UI that PayVerifyPresenter creates; it is registered in
     * the constructor.
     */
    private IPayPasswordCallback mVerifyCallback = new IPayPasswordCallback() {
        @Override
        public void passwordPage() {
            PayLogTraceUtil.INSTANCE.logPage(mLogTraceViewModel, "pay_pwd");
        }

        @Override
        public void commitPassword(String s) {
            // The fingerprint path commits an empty string, so only a typed password logs the
            // confirm click; both values are still forwarded to the caller.
            if (!TextUtils.isEmpty(s)) {
                PayLogTraceUtil.INSTANCE.logCode(mLogTraceViewModel, "c_pay_pwd_confirm");
            }
            if (null != mFinishedCallback) {
                mFinishedCallback.onCallback(s);
            }
        }

        @Override
        public void forgetPassword() {
            // Flagged before leaving so that onResume reloads account info when the user comes
            // back.
            mIsFromMyCtrip = true;
            removePasswordFragment();
            PayLogTraceUtil.INSTANCE.logCode(mLogTraceViewModel, "c_pay_pwd_forget");
            PayJumpUtil.jumpToSetTradingPasswordPage(mFragment.getActivity());
        }

        @Override
        public void cancel() {
            PayLogTraceUtil.INSTANCE.logCode(mLogTraceViewModel, "c_pay_pwd_cancel");
            if (null == mClickClosePwdCallback) {
                removePasswordFragment();
            } else {
                mClickClosePwdCallback.callBack();
            }
        }

        @Override
        public void backPressed() {

        }
    };
    /**
     * Handles the account-info reload started from onResume.
     */
    private PaySOTPCallback getAccountInfoInterface = new PaySOTPCallback<GetAccountInfoResponse>() {
        @Override
        public void onSucceed(@NotNull GetAccountInfoResponse response) {
            // A nonzero result is handled like a network failure: onFailed(null) turns fingerprint
            // pay off before status is recomputed.
            if (response.result != 0) {
                onFailed(null);
                return;
            }
            // Success recomputes fingerprint status so mWillUseFingerPay reflects the refreshed
            // account model.
            if (mPayVerifyPresenter != null) {
                mPayVerifyPresenter.initFingerStatus();
            }
            if (mForgetPwdBackServiceSucceedCallback != null) {
                mForgetPwdBackServiceSucceedCallback.callBack();
            }
        }

        @Override
        public void onFailed(@Nullable SotpClient.SotpError error) {
            // Any failure marks fingerprint pay as not open, so a successful recompute leaves
            // fingerprint pay off and verification falls back to the password prompt.
            mPayUserVerifyInfoModel.getPayAccountInfoModel().setHasOpenFingerPay(false);
            if (mPayVerifyPresenter != null) {
                mPayVerifyPresenter.initFingerStatus();
            }
        }
    };

    /**
     * useType goes to PayVerifyPresenter, which uses it when setting or clearing fingerprint pay
     * info; the inner presenter computes fingerprint status as soon as it is built.
     */
    public PayPasswordPresenter(CtripServiceFragment fragment, PayUserVerifyInfoModel payUserVerifyInfoModel, IPayContentCallback finishedCallback,
                                LogTraceViewModel logTraceViewModel, int useType) {
        this.mFragment = fragment;
        this.mPayUserVerifyInfoModel = payUserVerifyInfoModel;
        this.mFinishedCallback = finishedCallback;
        this.mLogTraceViewModel = logTraceViewModel;
        this.mPayVerifyPresenter = new PayVerifyPresenter(fragment, payUserVerifyInfoModel, useType);
        mPayVerifyPresenter.setVerifyCallback(mVerifyCallback);
    }

    public void setClickClosePwdCallback(CtripDialogHandleEvent clickClosePwdCallback) {
        this.mClickClosePwdCallback = clickClosePwdCallback;
    }

    /**
     * Forwarded to the inner presenter; the sub type is applied on the next fingerprint success
     * and then reset.
     */
    public void setUseSubType(int useSubType) {
        mPayVerifyPresenter.setUseSubType(useSubType);
    }

    public void setForgetPwdBackServiceSucceedCallbck(CtripDialogHandleEvent event) {
        this.mForgetPwdBackServiceSucceedCallback = event;
    }

    public void setFromMyCtrip(boolean isFromMyCtrip) {
        this.mIsFromMyCtrip = isFromMyCtrip;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        if (mPayVerifyPresenter != null && mPayVerifyPresenter.getPayPasswordDelegate() != null) {
            mPayVerifyPresenter.getPayPasswordDelegate().hideKeyboard();
        }
    }

    /**
     * 清空密码并弹出键盘
     */
    public void clearPassword() {
        // Empties the digits and reopens the keyboard so the user can retry.
        if (mPayVerifyPresenter != null && mPayVerifyPresenter.getPayPasswordDelegate() != null) {
            mPayVerifyPresenter.getPayPasswordDelegate().clearPassword();
            mPayVerifyPresenter.getPayPasswordDelegate().showKeyboard();
        }
    }

    /**
     * 移除栈中Fragment
     */
    public void removePasswordFragment() {
        if (mPayVerifyPresenter != null && mPayVerifyPresenter.getPayPasswordDelegate() != null) {
            mPayVerifyPresenter.getPayPasswordDelegate().removePasswordFragment();
        }
    }

    /**
     * 关闭顶部半屏
     */
    public boolean closePasswordFragment() {
        // Returns false when no prompt exists; otherwise returns the delegate's own result.
        if (mPayVerifyPresenter != null && mPayVerifyPresenter.getPayPasswordDelegate() != null) {
            return mPayVerifyPresenter.getPayPasswordDelegate().closePasswordFragment();
        }
        return false;
    }

    public void dismissProgress() {
        if (mPayVerifyPresenter != null && mPayVerifyPresenter.getPayPasswordDelegate() != null && mPayVerifyPresenter.getPayPasswordDelegate().getLoadingListener() != null) {
            mPayVerifyPresenter.getPayPasswordDelegate().getLoadingListener().dismissProgress();
        }
    }

    public void showProgress() {
        if (mPayVerifyPresenter != null && mPayVerifyPresenter.getPayPasswordDelegate() != null && mPayVerifyPresenter.getPayPasswordDelegate().getLoadingListener() != null) {
            mPayVerifyPresenter.getPayPasswordDelegate().getLoadingListener().showProgress();
        }
    }

    public void passwordVerifySucceed() {
        if (mPayVerifyPresenter != null) {
            mPayVerifyPresenter.passwordVerifySucceed();
        }
    }

    public void startVerify() {
        // Shows the prompt as a half screen only when no half-screen fragment is already on top;
        // with no fragment it defaults to half screen.
        startVerify(mFragment == null || PayHalfScreenUtilKt.getTopHalfScreenFragment(mFragment.getFragmentManager()) == null);
    }

    public void startVerify(boolean toShow) {
        mPayVerifyPresenter.startPayVerify(toShow);
    }

    public boolean isWillUseFingerPay() {
        if (mPayVerifyPresenter != null) {
            return mPayVerifyPresenter.isWillUseFingerPay();
        }
        return false;
    }

    public void showPassword() {
        mPayVerifyPresenter.showPasswordDialog();
    }

    /**
     * Removes all half-screen fragments, then asks the user to reset the password or cancel.
     */
    public void handlePwdLocked(final String errMsg) {
        if (mFragment == null) {
            return;
        }
        PayHalfScreenUtilKt.removeHalfScreenAllFragment(mFragment.getFragmentManager());

        AlertUtils.showExcute(mFragment, errMsg, PayResourcesUtilKt.getString(R.string.pay_str_reset_password), PayResourcesUtilKt.getString(R.string.cancel), "PAY_PASSWORD_LOCKED", new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                // Choosing reset flags the return so that onResume reloads account info.
                mIsFromMyCtrip = true;
                PayJumpUtil.jumpToSetTradingPasswordPage(mFragment.getActivity());
            }
        }, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                // Cancel only empties any digits held by the delegate.
                if (mPayVerifyPresenter != null && mPayVerifyPresenter.getPayPasswordDelegate() != null) {
                    mPayVerifyPresenter.getPayPasswordDelegate().clearPassword();
                }
            }
        });
    }

    public void showErrorMessage(String errMsg) {
        if (mPayVerifyPresenter != null && mPayVerifyPresenter.getPayPasswordDelegate() != null) {
            mPayVerifyPresenter.getPayPasswordDelegate().showErrorMessage(errMsg);
        }
    }

    /**
     * Reloads once per trip to the reset page, because the flag is cleared before the request is
     * sent.
     */
    public void onResume(CtripPaymentDeviceInfosModel infosModel, boolean isHasOpenFingerPay, PayOrderCommModel orderCommModel) {
        if (mIsFromMyCtrip) {
            mIsFromMyCtrip = false;
            sendGetAccountInfoService(infosModel, isHasOpenFingerPay, orderCommModel);
        }
    }

    private void sendGetAccountInfoService(CtripPaymentDeviceInfosModel infosModel, boolean isHasOpenFingerPay, PayOrderCommModel orderCommModel) {
        // Returns quietly without an activity or device info; the flag is already cleared, so the
        // next resume does not retry.
        if (mFragment == null || mFragment.getActivity() == null || infosModel == null) {
            return;
        }
        PayNetworkHandler.sendGetAccountInfoService(
                (CtripBaseActivity) mFragment.getActivity(), getAccountInfoInterface, mLogTraceViewModel, infosModel, mPayUserVerifyInfoModel.getPayAccountInfoModel(), isHasOpenFingerPay, orderCommModel);
    }


    /**
     * Hides the loading indicator first. Code 2 shows the locked dialog; any other code, including
     * 0 from a null error, shows errMsg inline.
     */
    private void sendPasswordCheckServiceFailed(int errCode, String errMsg) {
        dismissProgress();
        if (errCode == PAY_PASSWORD_LOCKED) {
            //密码已锁
            handlePwdLocked(errMsg);
        } else {
            //其它错误展示服务返回的错误信息
            showErrorMessage(errMsg);
        }
    }

    /**
     * isSingleCheck defaults to false, so on success the loading indicator is left for the caller
     * to dismiss.
     */
    public void sendPasswordCheckService(String travelNo, CtripDialogHandleEvent successEvent) {
        sendPasswordCheckService(travelNo, successEvent, false);
    }

    /**
     * 密码校验接口基础校验
     *
     * @param isSingleCheck 单独校验时，设置空的加载文案并在回调时关闭加载框
     */
    public void sendPasswordCheckService(String travelNo, final CtripDialogHandleEvent successEvent, final boolean isSingleCheck) {
        // The check runs asynchronously; the progress indicator is shown below, after the request
        // is sent.
        PayBusinessSOTPClient.INSTANCE.sendVerifyTravelTicket(travelNo, null, new PaySOTPCallback<CustomerTicketVerifyResponse>() {
            @Override
            public void onFailed(@Nullable SotpClient.SotpError error) {
                if (isSingleCheck) {
                    dismissProgress();
                }
                // A null error maps to code 0 and a null message, which falls to the inline-error
                // branch.
                sendPasswordCheckServiceFailed(error != null ? error.errorCode : 0, error != null ? error.errorInfo : null);
            }

            @Override
            public void onSucceed(@NotNull CustomerTicketVerifyResponse response) {
                if (isSingleCheck) {
                    dismissProgress();
                }
                // Success needs both a true result and resultCode 0; the caller's success event
                // runs before the fingerprint IDs are refreshed.
                if (response.result && response.resultCode == 0) {
                    if (successEvent != null) {
                        successEvent.callBack();
                    }
                    if (mPayVerifyPresenter != null) {
                        mPayVerifyPresenter.passwordVerifySucceed();
                    }
                } else {
                    sendPasswordCheckServiceFailed(response.resultCode, response.resultMessage);
                }
            }
        }, "");
        if (isSingleCheck) {
            // A standalone check shows the loading indicator without text.
            mPayVerifyPresenter.getPayPasswordDelegate().setLoadingText("");
        }
        showProgress();
    }
}
