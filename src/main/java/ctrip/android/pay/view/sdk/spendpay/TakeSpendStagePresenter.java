/*
 * Runs the installment-payment step of a payment-type fragment, from loading the installment
 * options to handing ready submit data to the host. onAttach plugs a resume delegate and a click
 * listener into the view. A stage click stores the chosen stage. It then takes one of two routes:
 * SMS verification or direct submit, or an optional identity prompt, an account refresh, then a
 * password, combined-pay, SMS or set-password branch. When a submit happens, createSubmitData
 * writes the model into the shared PaymentCacheBean and onSendVerifyPayInfo is fired.
 * loadStageData and showStageListDialog query the stage list and then refresh the view or run a
 * caller callback.
 */
package ctrip.android.pay.view.sdk.spendpay;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.HandleAfterPasswordSetting;
import ctrip.android.pay.business.common.CommonPresenter;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.risk.RiskCtrlProcProxy;
import ctrip.android.pay.business.risk.verify.pwd.IPayContentCallback;
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback;
import ctrip.android.pay.business.risk.verify.sms.RichVerifyHalfFragment;
import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel;
import ctrip.android.pay.business.utils.LogTraceUtil;
import ctrip.android.pay.business.utils.PayNetworkHandler;
import ctrip.android.pay.business.utils.TakeSpendUtils;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse;
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.presenter.PayPasswordPresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.TakeSpendAccountSyncPrompt;
import ctrip.android.pay.view.fragment.PayTypeFragment;
import ctrip.android.pay.view.risk.PaymentRiskProxy;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.comm.SotpClient;
import ctrip.business.handle.PriceType;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 分期付
 */
public class TakeSpendStagePresenter extends CommonPresenter<PayTypeFragment> {

    private static final String TAKE_SPEND_STAGE_SESSION = "TAKE_SPEND_STAGE";
    private static final String SESSION_QUERY_STAGE_INFO = "TAKE_SPEND_STAGESESSION_QUERY_STAGE_INFO";
    /**
     * Tags passed to AlertUtils.showExcute that name the account-refresh retry dialog and the
     * password-not-set dialog.
     */
    private static final String DIALOG_TAG_UPDATE_ACCOUNT_FAILED = "DIALOG_TAG_UPDATE_ACCOUNT_FAILED";
    private static final String TAG_CUSTOM_VIEW_TAKESPEND_CHOOSE = "takespend_choose";
    private static final String DIALOG_TAG_PASSWORD_NOT_YET_SET = "DIALOG_TAG_PASSWORD_NOT_YET_SET";

    /**
     * Stage picked on the last click, replaced on every onStagePayClick. Null means no stage is
     * chosen, which hasSelectStage rejects. createSubmitData copies it into the submit model.
     */
    private StageInformationModel mSelectStageInformationModel;
    /**
     * Created lazily by initPayPasswordPresenter and only while a view is attached, so it can stay
     * null. The resume delegate and removePasswordFragment check for that.
     */
    private PayPasswordPresenter mPayPasswordPresenter = null;

    /**
     * Shared state, both read and written here: takeSpendOfPassword,
     * stageInfoModel.referenceID/verifyCode/stageInfoWarpModelList, isStageChanged and
     * takeSpendStageViewPageModel.
     */
    private PaymentCacheBean mCacheBean;
    /**
     * Told once the submit model is written so the host can send the payment. It may be null, and
     * every call site checks it.
     */
    private OnTakeSpendStageSubmitListener mOnTakeSpendStageSubmitListener;

    public TakeSpendStagePresenter(PaymentCacheBean bean, OnTakeSpendStageSubmitListener listener) {
        mCacheBean = bean;
        mOnTakeSpendStageSubmitListener = listener;
    }

    @Override
    public void onAttach() {
        // The view may not be attached yet; without it there is nowhere to register the delegate
        // and listener.
        if (getView() != null) {
            getView().setFragmentDelegate(mFragmentDelegate);
            getView().setOnOperateListener(mOperateListener);
        }
    }

    /**
     * 更新用户账户
     */
    private PaySOTPCallback updateAccountInfoInterface = new PaySOTPCallback<GetAccountInfoResponse>() {
        @Override
        public void onSucceed(@NotNull GetAccountInfoResponse response) {
            // Only result 0 counts as success. Any other code goes to onFailed(null), so a
            // business failure shows the same retry dialog as a network error.
            if (response.result == 0) {
                verifyOrPay();
            } else {
                onFailed(null);
            }
        }

        @Override
        public void onFailed(@Nullable SotpClient.SotpError error) {
            // The view is gone, so there is nothing to host a dialog.
            if (getView() == null) {
                return;
            }

            // The retry button calls updateAccountInfo again, which reuses this same callback, so
            // the user can retry until it succeeds. Cancel does nothing and leaves the payment
            // unsent.
            AlertUtils.showExcute(getView(),
                    "",
                    getString(R.string.pay_commom_error_service_fail),
                    getString(R.string.pay_retry),
                    getString(R.string.cancel),
                    DIALOG_TAG_UPDATE_ACCOUNT_FAILED,
                    false, false,
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            updateAccountInfo();
                        }
                    },
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                        }
                    });
        }
    };

    private void updateAccountInfo() {
        // Sends the account query with the device info, the current account model and the common
        // order model; the answer arrives at updateAccountInfoInterface.
        PayNetworkHandler.sendGetAccountInfoService((CtripBaseActivity) getHostActivity(),
                updateAccountInfoInterface, LogTraceUtil.getLogTraceViewModel(mCacheBean),
                mCacheBean.ctripPaymentDeviceInfosModel, mCacheBean.payUserVerifyInfoModel.getPayAccountInfoModel(),
                mCacheBean.orderInfoModel.payOrderCommModel);
    }

    /**
     * 更新账户后再次验证或者支付
     */
    private void verifyOrPay() {
        // Combined pay means part of the order is already covered. Example: main amount 500 and
        // still-to-pay 300 gives 300 < 500 and 300 > 0, so the data is submitted straight away.
        // Still-to-pay of 500, or 0, is not combined and goes to password verification.
        if (hasSetPassword()) {
            boolean isCombinePay = mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue < mCacheBean.orderInfoModel.mainOrderAmount.priceValue && mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue > 0;
            if (isCombinePay) {
                createSubmitData();
                if (mOnTakeSpendStageSubmitListener != null) {
                    mOnTakeSpendStageSubmitListener.onSendVerifyPayInfo();
                }
            } else {
                initPayPasswordPresenter();
                mPayPasswordPresenter.startVerify();
            }
            return;
        }

        // With no password set, SMS is used only if a verify phone exists and no wallet money is
        // used. For example, any wallet amount above 0 leads to the set-password prompt instead.
        mCacheBean.stageInfoModel.payPhone = mCacheBean.myTripSMSVerifyPhone;
        if (!StringUtil.emptyOrNull(mCacheBean.stageInfoModel.payPhone) &&
                mCacheBean.giftCardViewPageModel.getWalletMoneyOfUsedWithoutServiceFee() == 0) {
            verifySMSAndPay();
        } else {
            setPWD();
        }
    }

    private void verifySMSAndPay() {
        FragmentActivity activity = getHostActivity();
        // SMS verification needs an activity to host the half-screen fragment; with none, the
        // click is silently dropped.
        if (activity == null) return;
        RichVerifyHalfFragment fragment = RichVerifyHalfFragment.newInstance(
                new SMSVerifyPresenter(
                        mCacheBean,
                        PaymentRiskProxy.buildTakeSpendSubInfoFromRoutinePay(mCacheBean),
                        RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.OtherFncExPayway)),
                2);

        fragment.setCallback(new RichVerificationCallback() {
            @Override
            public boolean onResult(@Nullable Object result) {
                // Only a RiskSubtypeInfo result submits, with an empty password, and its reference
                // ID and typed code go into stageInfoModel. Any other result submits nothing but
                // still returns true.
                if (result instanceof RiskSubtypeInfo) {
                    submitPay("", (RiskSubtypeInfo) result);
                }
                return true;
            }
        });
        PayHalfScreenUtilKt.go2HalfFragment(activity.getSupportFragmentManager(), fragment, null);
    }

    private void initPayPasswordPresenter() {
        // Builds the presenter once per instance, so later calls keep its state, such as the
        // fromMyCtrip flag set in setPWD.
        if (mPayPasswordPresenter == null && getView() != null) {
            mPayPasswordPresenter = new PayPasswordPresenter(
                    getView(),
                    mCacheBean.payUserVerifyInfoModel,
                    mFinishedCallback,
                    LogTraceUtil.getLogTraceViewModel(mCacheBean),
                    1
            );
        }
    }

    /**
     * 用户校验、支付
     */
    private void processCommonVerification() {

        // The account info is fetched at most once per success. If an earlier request worked, it
        // is reused; otherwise it is refreshed first, and verifyOrPay runs from that callback.
        if (mCacheBean.payUserVerifyInfoModel.getPayAccountInfoModel().isHasRequestSucceed()) {
            verifyOrPay();
        } else {
            updateAccountInfo();
        }
    }

    /**
     * 是否选了分期
     */
    private boolean hasSelectStage() {
        // Shows a toast on the way out so the caller can just return when this is false.
        boolean has = mSelectStageInformationModel != null;
        if (!has) {
            CommonUtil.showToast(getString(R.string.pay_select_take_spend_stage_first));
        }
        return has;
    }

    /**
     * 是否设置了密码
     */
    private boolean hasSetPassword() {
        boolean hasSetTrading = mCacheBean.payUserVerifyInfoModel.getPayAccountInfoModel().getHasSetTicketPassword();
        // When the SMS-with-installment switch is on and stage info exists, this reports true
        // whatever the real password flag says, so no trading password is demanded.
        if (CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend() && mCacheBean.stageInfoModel != null) {
            return true; //不需要提交交易密码
        }
        return hasSetTrading;
    }

    private void setPWD() {
        if (getView() != null) {
            // Logs that the set-password alert was shown, tagged with the order ID, request ID and
            // business type.
            PayUbtLogUtilKt.payLogCode("c_pay_setpassword_loanpay_alert", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.busType);
            AlertUtils.showExcute(getView(), "",
                    getString(R.string.pay_take_spend_password_not_set_hint),
                    getString(R.string.pay_go_to_set), getString(R.string.cancel),
                    DIALOG_TAG_PASSWORD_NOT_YET_SET, false, true,
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            PayUbtLogUtilKt.payLogCode("c_pay_setpassword_loanpay", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.busType);
                            // The flags and order trace are stored and the lifecycle callbacks
                            // registered before the jump, so they are in place while the
                            // set-password page runs.
                            PayDataStore.putValue("password_setting_loan_pay", true);
                            PayDataStore.putValue("DATA_ORDER_INFO", new LogTraceViewModel(mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, mCacheBean.busType));
                            FoundationContextHolder.getApplication().registerActivityLifecycleCallbacks(new HandleAfterPasswordSetting());
                            initPayPasswordPresenter();
                            // Marks the password presenter so the later resume flow knows the user
                            // came back from setting a password.
                            mPayPasswordPresenter.setFromMyCtrip(true);
                            PayJumpUtil.jumpToSetTradingPasswordPage(getHostActivity());
                        }
                    }, null);
        }
    }

    /**
     * 输入完密码
     */
    private IPayContentCallback mFinishedCallback = new IPayContentCallback() {
        @Override
        public void onCallback(String content) {
            // An empty entry skips the server check and submits with an empty password, since
            // submitPay turns null into "".
            if (TextUtils.isEmpty(content)) {
                submitPay(null);
                return;
            }

            initPayPasswordPresenter();
            // The password is checked on the server first. Only on success is verification marked
            // done and the plain password submitted into takeSpendOfPassword.
            mPayPasswordPresenter.sendPasswordCheckService(content, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    mPayPasswordPresenter.passwordVerifySucceed();
                    submitPay(content);
                }
            });
        }
    };


    private OnOperateListener mOperateListener = new OnOperateListener() {
        @Override
        public void onStagePayClick(StageInfoWarpModel stageModel) {
            // The selection is stored before validation, so a null stage also clears any earlier
            // choice.
            mSelectStageInformationModel = stageModel.mStageInformationModel;
            if (!hasSelectStage()) return;

            // When the SMS switch is on, the older prompt/account/password flow below is skipped:
            // a "NEMO" source submits at once with no password, any other source goes through SMS.
            if (CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend()) {
                // NEMO 来源直接提交，否则先做短信验证
                if ("NEMO".equals(mCacheBean.stageInfoModel.realSource)) {
                    submitPay("");
                } else {
                    verifySMSAndPay();
                }
                return;
            }

            // 是nemo的分期需要展示用户的身份信息
            boolean isShowTip = ("NEMO".equals(mCacheBean.stageInfoModel.realSource)
                    && ((mCacheBean.userInfoSaveFlag >> 5) & 1) == 0);
            // Bit 5 of userInfoSaveFlag decides the prompt: with flag 32, (32>>5)&1 is 1, so there
            // is no prompt; with flag 0 it is 0, so the name and masked ID are shown first.
            // Verification goes on only if the user agrees.
            if (isShowTip) {
                TakeSpendAccountSyncPrompt dialog = TakeSpendAccountSyncPrompt.newInstance(
                        getView().getFragmentManager(),
                        mCacheBean.stageInfoModel.userName,
                        mCacheBean.stageInfoModel.idCardWithMask,
                        new TakeSpendAccountSyncPrompt.Callback() {
                            @Override
                            public void onAgree(@NotNull DialogInterface dialog) {
                                dialog.dismiss();
                                processCommonVerification();
                            }
                        });
                dialog.show();
            } else {
                processCommonVerification();
            }
        }
    };

    private PayTypeFragmentUtil.TakeSpendStageDelegate mFragmentDelegate = new PayTypeFragmentUtil.TakeSpendStageDelegate() {
        @Override
        public void onResume() {
            // Runs on each fragment resume, but only once a password presenter exists. A later
            // forgot-password success restarts verification, and the resume is passed on with
            // device and order data.
            if (mPayPasswordPresenter != null) {
                mPayPasswordPresenter.setForgetPwdBackServiceSucceedCallbck(new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        mPayPasswordPresenter.startVerify();
                    }
                });

                mPayPasswordPresenter.onResume(mCacheBean.ctripPaymentDeviceInfosModel, true, mCacheBean.orderInfoModel.payOrderCommModel);
            }
        }
    };

    /**
     * Queries the stage list and runs callBack only when it is usable. A null stageInfoModel on
     * success runs neither a toast nor the callback. The request is sent only while a view is
     * attached.
     */
    public void showStageListDialog(boolean showLoading, CtripDialogHandleEvent callBack) {
        PaySOTPCallback cb = new PaySOTPCallback<StageInfoQueryServiceResponse>() {
            @Override
            public void onSucceed(@NotNull StageInfoQueryServiceResponse response) {
                if (getView() == null) return;

                getView().stopStageLoading();
                if (response.result != 0) { // fail
                    CommonUtil.showToast(FoundationContextHolder.context.getResources().getString(R.string.pay_fast_pay_take_spend_get_stage_fail));
                    return;
                }

                if (mCacheBean.stageInfoModel != null) {
                    // Bit 0 of currentStatus marks installments as usable. For example, 3 gives
                    // 3&1 == 1 and is usable, while 2 gives 0 and shows the failure toast.
                    boolean can = (mCacheBean.stageInfoModel.currentStatus & 1) == 1;
                    boolean has = !CommonUtil.isListEmpty(mCacheBean.stageInfoModel.stageInformationList);
                    if (!can || !has) {
                        CommonUtil.showToast(FoundationContextHolder.context.getResources().getString(R.string.pay_fast_pay_take_spend_get_stage_fail));
                        return;
                    }
                    // The raw list is wrapped into display models before callBack, so the callback
                    // can read stageInfoWarpModelList.
                    mCacheBean.stageInfoModel.stageInfoWarpModelList = TakeSpendUtils.makeStages(mCacheBean.stageInfoModel.stageInformationList);
                    callBack.callBack();
                }
            }

            @Override
            public void onFailed(@Nullable SotpClient.SotpError error) {
                if (getView() != null) {
                    getView().stopStageLoading();
                }
                CommonUtil.showToast(FoundationContextHolder.context.getResources().getString(R.string.pay_fast_pay_take_spend_get_stage_fail));
            }
        };

        // With showLoading false, the wrapped list is cleared first and the query is flagged as a
        // price change.
        if (!showLoading) {
            mCacheBean.stageInfoModel.stageInfoWarpModelList = new ArrayList<>();
        }
        boolean isPriceChanged = !showLoading;

        if (getView() != null) {
            PayTypeFragmentUtil.sendQueryQunarStageInfo(null, getView(), cb, mCacheBean,
                    isPriceChanged, !mCacheBean.stageInfoModel.hasLoadedStageAgo,
                    mCacheBean.stageInfoModel.fetchSelectedCoupon(),
                    mCacheBean.originAbTestInfo,
                    mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.status);
        }
    }

    public void loadStageData() {
        if (getView() == null) return;
        // Loading is switched on here, and the success and failure paths each switch it off.
        getView().setTakeSpendLoading(true);
        PaySOTPCallback cb = new PaySOTPCallback<StageInfoQueryServiceResponse>() {
            @Override
            public void onSucceed(@NotNull StageInfoQueryServiceResponse response) {
                // The stage-changed flag is read and cleared before the view check, so it is reset
                // even when the result is dropped.
                boolean isFailed = mCacheBean.isStageChanged;
                mCacheBean.isStageChanged = false;
                if (getView() == null || !getView().isAdded()) return;

                // On a non-zero result, handleTakeSpendFailedViewChange runs, but the code below
                // still runs and redraws from whatever stageInfoModel holds.
                if (response.result != 0) { // fail
                    handleTakeSpendFailedViewChange(response.resultMessage, isFailed);
                } else {
                    if (!StringUtil.emptyOrNull(response.changeToast)) {
                        CommonUtil.showToast(response.changeToast);
                    }
                }

                getView().setTakeSpendLoading(false);
                if (mCacheBean.stageInfoModel != null) {
                    boolean can = (mCacheBean.stageInfoModel.currentStatus & 1) == 1;
                    boolean has = !CommonUtil.isListEmpty(mCacheBean.stageInfoModel.stageInformationList);
                    // The stage layout is shown only if bit 0 of currentStatus is set and the list
                    // is non-empty; otherwise the unusable view is shown and the layout is
                    // cleared.
                    if (can && has) {
                        getView().updateTakeSpendStageLayout(mCacheBean.stageInfoModel.stageInformationList);
                        return;
                    }
                }
                getView().showTakeSpendUnUseView();
                getView().updateTakeSpendStageLayout(null);
            }

            @Override
            public void onFailed(@Nullable SotpClient.SotpError error) {
                boolean isFailed = mCacheBean.isStageChanged;
                mCacheBean.isStageChanged = false;

                // A null error gives an empty message, so no toast appears and only the loading
                // state changes.
                String msg = error != null ? error.errorInfo : "";
                handleTakeSpendFailedViewChange(msg, isFailed);
            }
        };

        // A plain load, never flagged as a price change; the hasLoadedStageAgo flag is negated
        // before it is passed on.
        PayTypeFragmentUtil.sendQueryQunarStageInfo(null, getView(), cb, mCacheBean, false,
                !mCacheBean.stageInfoModel.hasLoadedStageAgo,
                mCacheBean.stageInfoModel.fetchSelectedCoupon(),
                mCacheBean.originAbTestInfo,
                mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.status);
    }

    private void submitPay(String password, RiskSubtypeInfo info) {
        // The submit model is built before the password and SMS fields are set, and all of it is
        // in the cache before the listener fires.
        createSubmitData();
        password = password == null ? "" : password;
        mCacheBean.takeSpendOfPassword = password;
        // A null info, as in the password and direct paths, leaves any earlier reference ID and
        // verify code in stageInfoModel as they were.
        if (info != null) {
            mCacheBean.stageInfoModel.referenceID = info.referenceID;
            mCacheBean.stageInfoModel.verifyCode = info.verifyCodeFromInput;
        }

        if (mOnTakeSpendStageSubmitListener != null) {
            mOnTakeSpendStageSubmitListener.onSendVerifyPayInfo();
        }
    }

    private void submitPay(String password) {
        submitPay(password, null);
    }

    private void createSubmitData() {
        // A fresh model is built on every call and replaces the previous one in the cache bean.
        // canUsedBalance is copied into a new PriceType rather than shared.
        TakeSpendStageViewPageModel viewPageModel = new TakeSpendStageViewPageModel();
        FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel
                = mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel;
        viewPageModel.brandId = financeExtendPayWayInformationModel.brandId;
        viewPageModel.brandType = financeExtendPayWayInformationModel.brandType;
        viewPageModel.canUsedBalance = new PriceType(financeExtendPayWayInformationModel.canUsedBalance.priceValue);
        viewPageModel.channelId = financeExtendPayWayInformationModel.channelId;
        viewPageModel.paymentWayID = financeExtendPayWayInformationModel.paymentWayID;
        viewPageModel.coupons = mCacheBean.stageInfoModel.coupons;
        viewPageModel.chargeMode = financeExtendPayWayInformationModel.chargeMode;

        // An account that can still be activated pays in the order's main currency; otherwise the
        // currency comes from the stage info.
        if (mCacheBean.takeSpendViewModel.canActivate) {
            viewPageModel.payCurrency = mCacheBean.orderInfoModel.mainCurrency;
        } else {
            viewPageModel.payCurrency = mCacheBean.stageInfoModel.payCurrency;
        }

        viewPageModel.selectStageInfoModel = mSelectStageInformationModel;
        mCacheBean.takeSpendStageViewPageModel = viewPageModel;
    }

    public void removePasswordFragment() {
        if (mPayPasswordPresenter == null) return;

        // The progress is always dismissed, even when the password fragment stays open below.
        mPayPasswordPresenter.dismissProgress();

        // 这些错误码下不关闭密码框，其他错误都关闭
        if (mCacheBean.errorCode != 22
                && mCacheBean.errorCode != 23
                && mCacheBean.errorCode != 16
                && mCacheBean.errorCode != 17) {

            mPayPasswordPresenter.removePasswordFragment();
        }
    }

    private FragmentActivity getHostActivity() {
        // Returns null once the view is detached; callers such as verifySMSAndPay check for that.
        return getView() == null ? null : getView().getActivity();
    }

    private String getString(int resId) {
        // Reads through the application's resources, so strings still resolve after the fragment
        // has detached.
        return CtripPayInit.INSTANCE.getApplication().getResources().getString(resId);
    }


    private void handleTakeSpendFailedViewChange(String info, boolean isFailed) {
        if (getView() == null || !getView().isAdded()) return;

        if (!TextUtils.isEmpty(info)) {
            CommonUtil.showToast(info);
        }

        // isFailed comes from isStageChanged. True stops the stage-change spinner and keeps the
        // current layout; false clears the layout with null.
        if (isFailed) {
            getView().stopStageChangeLoading();
        }

        getView().setTakeSpendLoading(false);
        // 刷新的时候不显示错误置灰
        if (!isFailed) {
            getView().updateTakeSpendStageLayout(null);
        }
    }

    /**
     * Set on the view in onAttach; the view reports each stage click through it.
     */
    public interface OnOperateListener {
        void onStagePayClick(StageInfoWarpModel stageModel);
    }

    /**
     * Set by the host in the constructor and called only after takeSpendStageViewPageModel has
     * been written.
     */
    public interface OnTakeSpendStageSubmitListener {
        void onSendVerifyPayInfo();
    }
}
