/*
 * Builds and switches the half-screen verification UI of a quick payment: fingerprint
 * identification, the six-digit password page, face verification and the prompts between them. The
 * fragmentManager and context fields are not set by the constructor, so setFragmentManager and
 * setContext must be called before any show method. verifyPasswordOrFinger is the main path: when
 * willUseFingerPay is set it tries the fingerprint and falls back to the password page if the
 * prints changed, the user picks password, or identification fails. A successful route ends in the
 * caller's CommitPasswordCallback, with an empty string after a fingerprint match. The shared
 * cache bean is changed along the way: willUseFingerPay is cleared and payExtend gains bit 4.
 */
package ctrip.android.pay.fastpay.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.fragment.PayHalfFragmentUtilKt;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.risk.verify.face.PayFaceAuthFragment;
import ctrip.android.pay.business.risk.verify.pwd.PasswordInputView;
import ctrip.android.pay.business.risk.verify.pwd.PayPasswordFragment;
import ctrip.android.pay.business.utils.PayUIUtilsKt;
import ctrip.android.pay.business.verify.fingeridentify.FingerInfoControl;
import ctrip.android.pay.business.verify.fingeridentify.FingerPass;
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade;
import ctrip.android.pay.fastpay.FastPayConstant;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.fastpay.function.cancelbridge.FastPayManagementBridge;
import ctrip.android.pay.fastpay.sdk.FastPayActivity;
import ctrip.android.pay.fastpay.sdk.FastPayStepsManager;
import ctrip.android.pay.fastpay.sdk.StepsManager;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil;
import ctrip.android.pay.fastpay.utils.FastPayUtilsKt;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.android.pay.view.fragment.IPayPasswordCallback;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.util.StringUtil;

/**
 * 支付SDK对话框管理类，用于管理对话框等显示框的生成销毁等
 */
public class FastPayDialogManager {
    /**
     * cancel and backPressed call popBackStack on this field directly, so it must be set before
     * the password page can be used.
     */
    public FragmentManager fragmentManager;
    private FastPayOperateUtil.OnFastPayOperateListener mOnFastPayOperateListener;
    private FastPayCacheBean mCacheBean;
    private StepsManager mStepsManager;
    /**
     * Keeps the password page last built by showPasswordDialogInternal, so the commit callback
     * removes exactly that fragment.
     */
    private PayPasswordFragment mPayPasswordFragment;
    private FragmentActivity context;
    /**
     * Optional; when set it gets the first chance to handle a cancel.
     */
    private FastPayManagementBridge bridge;

    /**
     * Only stores collaborators; the fragment manager, context and bridge arrive later through
     * setters.
     */
    public FastPayDialogManager(FastPayOperateUtil.OnFastPayOperateListener onFastPayOperateListener, FastPayCacheBean cacheBean, StepsManager stepsManager) {
        mOnFastPayOperateListener = onFastPayOperateListener;
        mCacheBean = cacheBean;
        mStepsManager = stepsManager;
    }

    public void forgetPassword(Activity activity) {
        // Marks the current step as waiting for the set-password result and flags the steps
        // manager as having left for another page before the jump; the cast requires the
        // StepsManager passed in to be a FastPayStepsManager.
        if (mStepsManager.getCurrentStepInstance() != null) {
            mStepsManager.getCurrentStepInstance().setStatus(FastPayConstant.WAIT_JUMP_TO_SET_FORGOTTEN_PASSWORD_RESULT);
        }
        ((FastPayStepsManager) mStepsManager).isJumpToOtherPage = true;
        PayJumpUtil.jumpToSetTradingPasswordPage(activity);
    }

    public void cancelFastPay(final Activity activity, final FastPayCacheBean payCacheBean) {
        // When the bridge returns true it has handled the cancel itself, so the listener is not
        // told and the activity is not finished.
        if (bridge != null && bridge.cancelFastPay(activity, payCacheBean)) return;
        mOnFastPayOperateListener.cancelFastPayOperate(payCacheBean);
        // A null activity still notifies the listener; only the finish is skipped.
        if (activity != null) {
            activity.finish();
        }
    }

    public void cancelCallBackFastPay() {
        // Reports cancellation for the manager's own cache bean without closing any activity.
        mOnFastPayOperateListener.cancelFastPayOperate(mCacheBean);
    }

    /**
     * 显示指纹支付界面
     *
     * @param activity activity
     * @param cacheBean 本次支付的缓存
     * @param identifyListener 指纹识别的结果监听
     * @param pswCallback 支付密码输入后回调监听
     */
    public void showFingerPayView(FragmentActivity activity, FastPayCacheBean cacheBean
            , FingerPass.FingerIdentifyListener identifyListener, final CommitPasswordCallback pswCallback) {
        // The half-screen home is hidden for the fingerprint flow; later paths such as continue,
        // cancel and the password page show it again.
        PayHalfFragmentUtilKt.hideHalfHomeFragment(fragmentManager);
        showFingerView(activity, cacheBean, identifyListener, pswCallback);
    }

    /**
     * 发起指纹验证，无法验证时改用支付密码
     */
    private void showFingerView(final FragmentActivity context, final FastPayCacheBean fastPayCacheBean, final FingerPass.FingerIdentifyListener identifyListener
            , final CommitPasswordCallback pswCallback) {
        //先检查当前指纹是否发生过变更
        FingerprintFacade.INSTANCE.fingerprintModified(new FingerprintFacade.CallResult() {
            @Override
            public void onResult(boolean modified) {
                // A changed set of prints skips identification and opens the password page
                // directly, with the fingerprint-modified text as its description.
                if (modified) {
                    showPasswordDialog(PayResourcesUtilKt.getString(R.string.pay_finger_modified), pswCallback);
                } else {
                    FingerprintFacade.INSTANCE.updateFingerprintIdsIfNotExist();
                    boolean fingerPrivilege = false;//是否有高级指纹权限
                    FingerPass fingerPass = FingerPass.Companion.getInstance(context);
                    // identifyFinger is tried only when the account supports native fingerprint,
                    // so an unsupported account leaves fingerPrivilege false and takes the same
                    // route as a refusal.
                    if (fastPayCacheBean.accountInfoModel.isNativeSupportFinger()) {
                        String subtitle = FastPayOperateUtil.getFingerPayHint(fastPayCacheBean, context);
                        fingerPrivilege = fingerPass.identifyFinger(context, true, subtitle, identifyListener);
                    }

                    // Without the privilege, cached fingerprint data is cleared, and confirming
                    // the alert opens the password page with the alert text as its description.
                    if (!fingerPrivilege) {//无高级指纹权限
                        //清除指纹缓存数据
                        FastPayOperateUtil.cleanFingerPayInfo(fastPayCacheBean);
                        //弹框提醒输入密码
                        AlertUtils.showErrorInfo(context, context.getString(R.string.pay_finger_identify_fail_and_call_password_hint),
                                context.getString(R.string.pay_btn_confirm), "FastPayDialogManager", new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        showPasswordDialog(context.getString(R.string.pay_finger_identify_fail_and_call_password_hint), pswCallback);
                                    }
                                });
                    }
                }
            }
        });
    }

    public void setBridge(FastPayManagementBridge bridge) {
        this.bridge = bridge;
    }


    public interface CommitPasswordCallback {
        void onCommit(String password);
    }

    /**
     * Goes through the fragmentManager field rather than a passed-in manager.
     */
    public void showPasswordDialog(String desc, CommitPasswordCallback pswCallback) {
        showPasswordDialogInternal(fragmentManager, desc, pswCallback);
    }

    public void verifyPasswordOrFinger(final CommitPasswordCallback pswCallback) {
        if (mCacheBean.willUseFingerPay) {
            showFingerPayView(context, mCacheBean, new FingerPass.FingerIdentifyListener() {
                @Override
                public void onCallPasswordFromFingerDialog() {
                    showFastPayPasswordDialog(pswCallback);
                }

                @Override
                public void onIdentifyCancel(int resultCode) {
                    // Cancel code 1004 goes straight to the password page; any other code first
                    // asks whether to switch to password or continue.
                    if (resultCode == 1004) {
                        showFastPayPasswordDialog(pswCallback);
                    } else {
                        showFingerCancelPrompt(context, pswCallback);
                    }
                }

                @Override
                public void onIdentifyFail(int errorCode) {
                    // Every identify failure, whatever its errorCode, ends in an alert whose
                    // confirm opens the password page.
                    AlertUtils.showErrorInfo(null, context, "",
                            "无法验证指纹，请使用支付密码完成支付",
                            "确认", false, false, FastPayActivity.class.getName(), new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    showFastPayPasswordDialog(pswCallback);
                                }
                    });
                }

                @Override
                public void onIdentifySuccess(int resultCode) {
                    //指纹凭证生成后经由handler回调提交支付
                    Handler myHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // OR-ing in 4 keeps the other bits, so 1 becomes 5 and 4 stays 4; the
                            // commit then passes an empty password because the fingerprint data
                            // was prepared by setFingerPayInfo.
                            mCacheBean.payExtend |= 4;
                            pswCallback.onCommit("");
                        }
                    };
                    //生成指纹凭证
                    FingerInfoControl.INSTANCE.setFingerPayInfo(mCacheBean.touchPayInfo,
                            FingerSecurityUtil.getEncodedToken(mCacheBean.accountInfoModel.getPayToken()), myHandler);
                }
            }, pswCallback);
        } else {
            showFastPayPasswordDialog(pswCallback);
        }
    }

    /**
     * Clears fingerprint data and sets willUseFingerPay to false before the page opens, so later
     * checks such as updateFingerprintIdsIfNeed see the fingerprint route as off.
     */
    private void showFastPayPasswordDialog(CommitPasswordCallback pswCallback) {
        //清除指纹缓存数据
        FastPayOperateUtil.cleanFingerPayInfo(mCacheBean);
        //显示当前关闭指纹为false
        mCacheBean.willUseFingerPay = false;
        showPasswordDialog(pswCallback);
    }

    public void showPasswordDialog(CommitPasswordCallback pswCallback) {
        // An empty description makes showPasswordDialogInternal fall back to the default input
        // reminder.
        showPasswordDialog("", pswCallback);
    }

    private void showPasswordDialogInternal(FragmentManager fragmentManager, String desc, CommitPasswordCallback pswCallback) {
        PasswordInputView passwordInputView = new PasswordInputView(context);
        passwordInputView.setDescription(StringUtil.emptyOrNull(desc) ? PayResourcesUtilKt.getString(R.string.pay_password_input_remind) : desc);
        passwordInputView.setDescriptionShow(true);
        // The first argument is true only when the half-screen home is not showing at this moment;
        // wrapping the caller in PayPasswordCallback ensures the length check and fragment cleanup
        // run before onCommit.
        mPayPasswordFragment = PayPasswordFragment.Companion.newInstance(!PayHalfFragmentUtilKt.isHalfHomeShowing(fragmentManager), "请输入携程支付密码", passwordInputView, new PayPasswordCallback(pswCallback), 0);
        mPayPasswordFragment.setContentHeight(FastPayConstant.FRAGMENT_HEIGHT);
        // The home container is shown first, then the password fragment is pushed into it together
        // with a close callback built from context.
        PayHalfFragmentUtilKt.showHalfHomeFragment(fragmentManager);
        PayHalfFragmentUtilKt.go2FastPayHalfFragment(fragmentManager, mPayPasswordFragment, null, FastPayUtilsKt.getHomeFragmentCloseCallBack(context));
    }

    /**
     * 显示人脸识别验证界面
     */
    public void verifyFace(FragmentManager fragmentManager, IPayFaceAuthView faceAuthView) {
        // The trace reads the order ID from orderInfoModel, so the cache bean must already hold
        // order info.
        PayFaceAuthFragment faceAuthFragment = PayFaceAuthFragment.Companion.newInstance(new LogTraceViewModel(mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, mCacheBean.busType),
                faceAuthView, false, "pay_fast_pay_face_verify", PayResourcesUtilKt.getColor(R.color.white));
        // Height comes from calculateHalfScreenFragmentHeight, which combines the screen's maximum
        // half-screen content height with FRAGMENT_HEIGHT.
        faceAuthFragment.setContentHeight(PayUIUtilsKt.calculateHalfScreenFragmentHeight(PayUIUtilsKt.getHalfScreenContentViewMaxHeight(context), FastPayConstant.FRAGMENT_HEIGHT));
        PayHalfFragmentUtilKt.showHalfHomeFragment(fragmentManager);
        // Uses the fragment manager passed in, not the field.
        PayHalfFragmentUtilKt.go2FastPayHalfFragment(fragmentManager, faceAuthFragment);
    }

    private class PayPasswordCallback implements IPayPasswordCallback {

        private FastPayDialogManager.CommitPasswordCallback mPswCallback;

        PayPasswordCallback(CommitPasswordCallback pswCallback) {
            mPswCallback = pswCallback;
        }


        @Override
        public void commitPassword(String payPassword) {
            // A non-null password whose length is not 6 (five digits, for example) only shows a
            // toast and leaves the page open; a null password passes this check and is forwarded
            // as null.
            if (payPassword != null && payPassword.length() != 6) {
                CommonUtil.showToast(PayResourcesUtilKt.getString(R.string.pay_fast_pay_password_input_remind));
                return;
            }
            // The page is removed and the home hidden before onCommit, so the caller starts its
            // submission with the verification UI closed.
            PayHalfFragmentUtilKt.removeFragment(fragmentManager, mPayPasswordFragment);
            PayHalfFragmentUtilKt.hideHalfHomeFragment(fragmentManager);
            if (mPswCallback != null)
                mPswCallback.onCommit(payPassword);
        }

        @Override
        public void cancel() {
            // Cancel and back both pop the top back-stack entry and show the home again, which
            // returns to the previous page rather than ending the payment.
            fragmentManager.popBackStack();
            PayHalfFragmentUtilKt.showHalfHomeFragment(fragmentManager);
        }

        @Override
        public void forgetPassword() {
            // Order ID and business type are turned into strings by concatenation with an empty
            // string.
            PayUbtLogUtilKt.payLogCode("c_pay_s_forget", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "");
            FastPayDialogManager.this.forgetPassword(context);
        }

        @Override
        public void backPressed() {
            fragmentManager.popBackStack();
            PayHalfFragmentUtilKt.showHalfHomeFragment(fragmentManager);
        }

        @Override
        public void passwordPage() {
            PayLogTraceUtil.logPage(new LogTraceViewModel(mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, mCacheBean.busType),
                    "pay_fast_pay_pwd");
        }
    }

    public void showFingerCancelPrompt(FragmentActivity context, final CommitPasswordCallback pswCallback) {
        // The first handler switches to the password page and the second shows the home again so
        // payment can continue; the literal tag matches TAG_CANCEL_FINGER_DIALOG.
        AlertUtils.showExcute(context, PayResourcesUtilKt.getString(R.string.pay_fast_pay_exit_prompt), PayResourcesUtilKt.getString(R.string.pay_fast_turn_input_psd), PayResourcesUtilKt.getString(R.string.pay_determine),
                "TAG_CANCEL_FINGER_DIALOG", new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        //改用密码
                        showPasswordDialog(pswCallback);
                    }
                }, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        //继续支付
                        PayHalfFragmentUtilKt.showHalfHomeFragment(fragmentManager);
                    }
                });
    }

    private static final String TAG_CANCEL_FINGER_DIALOG = "TAG_CANCEL_FINGER_DIALOG";

    public void updateFingerprintIdsIfNeed() {
        FingerprintFacade.INSTANCE.fingerprintModified(new FingerprintFacade.CallResult() {
            @Override
            public void onResult(boolean modified) {
                //指纹有增删并且开启了指纹支付时，更新指纹ID
                if (mCacheBean.willUseFingerPay && modified) {
                    FingerprintFacade.INSTANCE.updateFingerprintIds();
                }
            }
        });
    }

    /**
     * 支付中的对话框需要依附本次支付的activity及其对应的fragmentmanager
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        // Must belong to the activity the dialogs attach to, and must be set before any show
        // method.
        this.fragmentManager = fragmentManager;
    }

    public void setContext(FragmentActivity context) {
        // Used to build PasswordInputView and the alerts; verifyPasswordOrFinger and every
        // password page read it, so it must be set first.
        this.context = context;
    }
}
