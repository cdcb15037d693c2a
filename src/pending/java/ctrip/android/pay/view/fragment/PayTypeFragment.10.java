package ctrip.android.pay.view.fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.bankcard.util.CardUtil;
import ctrip.android.pay.business.AssociateWithBankPresenter;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.h5.url.H5PayURL;
import ctrip.android.pay.business.risk.IExcuteBlockProcess;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.risk.verify.face.PayFaceAuthFragment;
import ctrip.android.pay.business.utils.LogTraceUtil;
import ctrip.android.pay.business.verify.fingeridentify.FingerInfoControl;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.presenter.DefaultPayTypePresenter;
import ctrip.android.pay.presenter.PayDiscountPresenter;
import ctrip.android.pay.presenter.PayOrdinaryPasswordPresenter;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.TakeSpendRecyclerView;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.handle.PayQueryResultHandle;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator;
import ctrip.android.pay.view.interpolator.unionpay.UnionPayWorker;
import ctrip.android.pay.view.iview.IGoDescriptionView;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.CtripPayTransaction;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.android.pay.view.utils.PaymentUtil;
import ctrip.android.pay.view.utils.RichVerificationHelper;
import ctrip.android.pay.view.viewholder.DiscountViewHolder;
import ctrip.android.pay.view.viewholder.GiftCardViewHolder;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.common.hybrid.HybridRouter;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;
import java.util.Objects;

public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback,
        IOrdinayPaySmsCodeCallback, ISmsCodeCallback, IPayFaceAuthView,
        IOnKeyBackEvent, IThirdPayStatus, OnBankSelectListener,
        ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>,
        IProcessPayFail, CardBinFragment.OnCardbinFinishClickListener, IGoDescriptionView,
        IPayTypeCallback, PayTypeContentScrollView.OnScrollListener,
        CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent,
        CtripSpaceAndCancelCallBack {

    private PayTransationWorker mPayWorker = null;
    private PayQueryResultHandle mPayQueryResultHandle = null;
    private PayOrdinaryPasswordPresenter mPayOrdinaryPasswordPresenter = null;
    private String mProcessText = "";
    public boolean isPWDHome = false;
    protected PayCardOperateEnum operateEnum;
    private PayTypeFragmentUtil.TakeSpendStageDelegate mPayTypeFragmentDelegate;
    private DiscountViewHolder mDiscountViewHolder;
    private DefaultPayTypePresenter mDefaultPayTypePresenter;
    private PayDiscountPresenter disPresenter;
    private GiftCardViewHolder mGiftCardViewHolder;

    private TakeSpendStagePresenter takeSpendStagePresenter;
    private TakeSpendStagePresenter.OnOperateListener onOperateListener;
    private TakeSpendRecyclerView gridTakeSpend;
    private LinearLayout mCouponTipParent;

    /**
     * Third-party types go through the jump, which handles its own progress dialog. All other
     * types close the dialog, log how the user verified, then clear handledBeforeUnder before
     * doSuccessTask. The error path for codes 4 and 8 sets that flag to true instead.
     */
    private void handleAfterPaySuccess() {
        PayInfoModel model = new PayInfoModel(mCacheBean.selectPayType, null, "");
        if (OrdinaryPayThirdUtils.isThirdPay(model)) {
            handleThirdPayJump();
        } else {
            dismissPayProgressDialog();
            verifySuccessLogCode();
            mCacheBean.handledBeforeUnder = false;
            doSuccessTask();
        }
    }

    /**
     * Codes 8 and 4 are reported to the password presenter as a passed password check. The
     * take-spend password fragment is closed whatever the code.
     */
    private void payFailed() {
        if (mPayOrdinaryPasswordPresenter != null) {
            removePasswordFragment();
            if (mCacheBean.errorCode == 8 || mCacheBean.errorCode == 4) {
                mPayOrdinaryPasswordPresenter.passwordVerifySucceed();
            }
        }
        if (takeSpendStagePresenter != null)
            takeSpendStagePresenter.removePasswordFragment();
    }

    private void removePasswordFragment() {
        // By default the password fragment closes only when the selected card has no input items
        // left. With error code 1 this is replaced: it closes unless the SMS verification fragment
        // is showing.
        boolean needCloseFragment = !CardUtil.INSTANCE.hasInputItems(mCacheBean.selectPayInfo.selectCardModel);
        if (1 == mCacheBean.errorCode) {
            needCloseFragment = !RichVerificationHelper.isSmsVerificationFragmentShowing(getFragmentManager());
        }
        if (needCloseFragment)
            mPayOrdinaryPasswordPresenter.removePasswordFragment();
    }

    private void verifySuccessLogCode() {
        // Fingerprint takes precedence over password. If neither applies, logCode stays empty and
        // nothing is counted.
        String logCode = "";
        if (mCacheBean.payUserVerifyInfoModel.getPayUserVerifyModel().isUseFingerPay()) {
            logCode = "pay_touchid_bankcard";
        } else if (!TextUtils.isEmpty(mCacheBean.payUserVerifyInfoModel.getPayUserVerifyModel().getPassportInformationModel().password)) {
            logCode = "pay_password_bankcard";
        }
        if (!TextUtils.isEmpty(logCode)) {
            countLogCode(logCode);
        }

    }

    private void initPayWorker() {
        // Runs at most once. mPayWorker stays null when the activity is not a CtripPayBaseActivity
        // or has no transaction, and handleThirdPayJump then stops early.
        if (mPayWorker != null) return;
        CtripBaseActivity activity = (CtripBaseActivity) getActivity();
        if (activity != null && activity instanceof CtripPayBaseActivity) {
            CtripPayTransaction transaction = ((CtripPayBaseActivity) activity).getCtripPayTransaction();
            if (transaction != null) {
                mPayWorker = transaction.getPayWorker();
            }
        }
    }

    /**
     * 调用 第三方 支付 接口
     */
    private void handleThirdPayJump() {
        // Any half-screen password fragment is closed before the jump. The progress dialog is
        // shown unless the selected type contains 8192.
        if (isHalfPasswordFragmentShowing()) {
            if (mPayOrdinaryPasswordPresenter != null && mPayOrdinaryPasswordPresenter.getPayPasswordPresenter() != null) {
                mPayOrdinaryPasswordPresenter.getPayPasswordPresenter().removePasswordFragment();
            }

            if (!PaymentType.containPayType(mCacheBean.selectPayType, 8192)) {
                showPayProgressDialog(mProcessText);
            }
        }

        if (mPayWorker == null) {
            return;
        }
        // The third-party result is reset to -1 before every new request.
        mCacheBean.mThirdPayResult = -1;
        initPayQueryResultHandle();

        //记录第三方成功请求到支付
        mPayQueryResultHandle.mIsThirdPayRequestSuccess = true;
        // This fragment is registered for status callbacks before goPay starts the request.
        mPayWorker.setIThirdPayStatus(this);
        mPayWorker.initInvoked();

        //初始化第三方支付请求viewModel
        if (mCacheBean.thirdPayRequestViewModel == null) {
            // Created once and reused by later attempts.
            mCacheBean.thirdPayRequestViewModel = new ThirdPayRequestViewModel(LogTraceUtil.getLogTraceViewModel(mCacheBean));
        }

        // For types containing 8192 or 65536, loading is closed before the interpolator runs.
        if (PaymentType.containPayType(mCacheBean.selectPayType, 8192) || PaymentType.containPayType(mCacheBean.selectPayType, 65536)) {
            dismissPayProgressDialog();
        }
        ThirdPayInterpolator interpolator = OrdinaryPayThirdUtils.getThirdPayInterpolator(mPayWorker, mCacheBean, getActivity(), true);
        // A null interpolator sends nothing, but the 15-second timer below is still started.
        if (interpolator != null) {
            interpolator.goPay();
        }
        //计时器 15秒 关闭loading
        dismissPayProgressDialogDelay(15000);
    }

    @Override
    public boolean startPayFailProcssWithErrorCode(int errorCode, String messageTitle) {
        // Branches on mCacheBean.errorCode, not on the errorCode parameter. true means the failure
        // was fully handled here. Codes 5, 17 and 18 act but still return false, as do 9, 13 and
        // unknown codes.
        switch (mCacheBean.errorCode) {
            case 4:
            case 8:
                // Codes 4 and 8 finish as success, with handledBeforeUnder set to true.
                mCacheBean.handledBeforeUnder = true;
                doSuccessTask();
                return true;
            case 5:
                reloadFragment();
                break;
            case 9:
                responseOnFingerPayFailed();
                return false;
            case 13:
                return false;
            case 16://风控
                if (mPayOrdinaryPasswordPresenter != null && mPayOrdinaryPasswordPresenter.getPayPasswordPresenter() != null) {
                    // isPWDHome must be set before blockProcessWithRiskCtrl reads it. Code 17
                    // reuses whatever value it already holds.
                    isPWDHome = mPayOrdinaryPasswordPresenter.getPayPasswordPresenter().closePasswordFragment();
                }
                blockProcessWithRiskCtrl(mExcuteBlockProcess);
                return true;
            case 17:
                blockProcessWithRiskCtrl(mExcuteBlockProcess);
                break;
            case 18:
                reloadFragment();
                break;
            case 26:
                mPayWorker.internalPaySuccess();
                return true;
            case 41:
                PayFaceAuthFragment fragment = PayFaceAuthFragment.Companion.newInstance(LogTraceUtil.getLogTraceViewModel(mCacheBean), this);
                // The stage realSource is passed to face auth only for type 512.
                if(mCacheBean.selectPayInfo.selectPayType == 512 && fragment != null && mCacheBean != null && mCacheBean.stageInfoModel != null){
                    fragment.setRealSource(mCacheBean.stageInfoModel.realSource);
                }
                PayHalfScreenUtilKt.go2HalfFragment(getFragmentManager(), fragment);
                return true;
            case 42:
                faceAuthFailedOrCancel(false);
                return true;
            case 48:
                // messageTitle is shown as the prompt text.
                associateWithBank(messageTitle, mCacheBean.bankPhoneNo);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 显示优惠券详细弹框列表
     */
    public void showDiscountAlert(CharSequence describe, ArrayList<PDiscountInformationModel> orderSubInfos,
                                  PayDiscountPresenter.DiscountCallback message, int source, int errorCode) {
        // Created lazily once; the view and log model are attached only on first use. Every call
        // then overwrites the name, source, discounts, message, callback and error code.
        if (disPresenter == null) {
            disPresenter = new PayDiscountPresenter();
            disPresenter.attachView(this);
            disPresenter.setLogModel(LogTraceUtil.getLogTraceViewModel(mCacheBean));
        }
        //confirm文案里面的 {0} 换成支付方式名
        String name = null;
        // Objects.toString turns a null describe into "null", so there is no "{0}" and name stays
        // null. Without the placeholder, null is passed, which replaces any earlier name.
        if (Objects.toString(describe).contains("{0}"))
            name = PaymentUtil.getPayTypeNameForCoupon(mCacheBean.selectPayInfo.selectPayType, mCacheBean.selectPayInfo.selectCardModel, mCacheBean.selectThirdPayViewModel);
        disPresenter.setPayTypeName(name);
        disPresenter.setSource(source);
        disPresenter.setDiscounts(orderSubInfos);
        disPresenter.setMessage(describe);
        disPresenter.setCallback(message);
        disPresenter.setErrorCode(errorCode);
        disPresenter.showDiscountAlert();
    }

    /**
     * 绑卡
     */
    private void associateWithBank(String errorMsg, final String bankPhoneNo) {
        AssociateWithBankPresenter presenter = new AssociateWithBankPresenter(getActivity());
        presenter.showPrompt(errorMsg, bankPhoneNo, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                // When the prompt's callback fires, the pay-type selection dialog reopens.
                PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", getFragmentManager(), PayTypeFragment.this, getActivity());
            }
        });
    }

    private void hidePayDiscountView() {
        mCouponTipParent.setVisibility(View.GONE);
        setBankDividerShown(true);
    }

    public void gaveUpDiscount() {
        hidePayDiscountView();
        // Appending 1 to opBitmap records that the discount was given up.
        mCacheBean.opBitmap.append(Integer.valueOf(1));
        updateFirstOrderOperate();
    }

    /***
     * 更新对应卡操作
     */
    private void updateFirstOrderOperate() {
        // Applies only when the current credit card supports the first-order discount.
        // HAS_REALNAME becomes ADD, COMMON_CARD becomes CHECK, and the card's flag is cleared. The
        // submit button is updated either way.
        if (CardUtil.INSTANCE.isCurrentCreditCardSupportFirstOrder(mCacheBean)) {
            if (PayCardOperateEnum.HAS_REALNAME == operateEnum) {
                operateEnum = PayCardOperateEnum.ADD;
            } else if (PayCardOperateEnum.COMMON_CARD == operateEnum) {
                operateEnum = PayCardOperateEnum.CHECK;
            }
            if (mCacheBean.selectPayInfo.selectCardModel != null) {
                mCacheBean.selectPayInfo.selectCardModel.isSupportFirstOrder = false;
            }
        }
        CardUtil.INSTANCE.updateSubmitBtn(null);
    }

    //取消使用券
    public void removeDiscountItem() {
        updateFirstOrderOperate();
        if (mDefaultPayTypePresenter != null) {
            mDefaultPayTypePresenter.addOrDelDiscountTip(null);
        }
        if (mDiscountViewHolder != null) {
            mDiscountViewHolder.refreshView();
        }
    }

    /**
     * The host activity must be a CtripOrdinaryPayActivity, or the cast throws ClassCastException.
     */
    public void reloadFragment() {
        ((CtripOrdinaryPayActivity) getActivity()).reloadOrdinaryPayActivity();
    }

    private void responseOnFingerPayFailed() {
        FingerInfoControl.INSTANCE.cleanFingerPayInfo(mCacheBean.payUserVerifyInfoModel);
        mGiftCardViewHolder.refreshGiftCard(false);
    }

    /**
     * 风控
     */
    private void blockProcessWithRiskCtrl(final IExcuteBlockProcess blockProcess) {
        // Both notice dialogs are removed by tag before the risk page opens. Without a fragment
        // manager nothing happens.
        if (getFragmentManager() != null) {
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), "integral_guarantee_notice");
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), "cash_pay_notice");
            PayHalfScreenUtilKt.go2RiskPage(getFragmentManager(), mCacheBean, blockProcess, isPWDHome);
        }
    }

    private void goThirdPay(boolean isBankCardShow) {
        // Nothing happens without a selected third-party type that has a name.
        if (mCacheBean.selectThirdPayViewModel == null || StringUtil.emptyOrNull(mCacheBean.selectThirdPayViewModel.name)) {
            return;
        }

        // Type 2048 is blocked with an unknown-error toast when isSupportSamsungPay() returns
        // false.
        if (mCacheBean.selectThirdPayViewModel.payType == 2048 && !UnionPayWorker.Companion.getIUnionPayWorker().isSupportSamsungPay()) {
            CommonUtil.showToast(PayResourcesUtilKt.getString(R.string.pay_unknown_error));
            return;
        }
        // Type 4 also sets thirdSubPayType to 4 before submitting.
        if (mCacheBean.selectThirdPayViewModel.payType == 4) {
            mCacheBean.selectThirdPayViewModel.thirdSubPayType = 4;
        }
        sendVeryfyPayInfo(isBankCardShow, mCacheBean.selectThirdPayViewModel.payType);
    }

    private void checkTakeSpendPay() {
        if (!checkTakeSpendEnabled()) return;

        checkStageAndPay();
    }

    private boolean checkTakeSpendEnabled() {
        if (mCacheBean.isTakeSpendSwitch) {
            CommonUtil.showToast(mCacheBean.takeSpendSwitchText);
            return false;
        }
        PayTakeSpendUnUseInfo info = mCacheBean.takeSpendViewModel.info;
        if (!info.isCanUse) {
            CommonUtil.showToast(info.unUseToast);
            return false;
        }

        return true;
    }

    private void checkStageAndPay() {
        if (mCacheBean.stageInfoModel == null) {
            showTakeSpendUnUseView();
            return;
        }
        // Usable only when bit 0 of currentStatus is set and the stage list is not empty;
        // otherwise the unusable view is shown.
        boolean currentStatus = (mCacheBean.stageInfoModel.currentStatus & 1) == 1;
        boolean noBillList = CommonUtil.isListEmpty(mCacheBean.stageInfoModel.stageInformationList);
        if (!currentStatus || noBillList) {
            showTakeSpendUnUseView();
            return;
        }
        // -1 means no stage is selected or the grid is missing.
        int checkedId = gridTakeSpend != null ? gridTakeSpend.getSelectedPosition() : -1;
        if (checkedId == -1) {
            CommonUtil.showToast(getString(R.string.pay_take_spend_unselected_remind));
        } else {
            // onOperateListener is checked only after the presenter has been initialised.
            initTakeSpendStagePresenter();
            if (onOperateListener != null) {
                StageInfoWarpModel selectedItem = gridTakeSpend.getSelectedItem();
                onOperateListener.onStagePayClick(selectedItem);
            }
        }
    }

    private void go2IntegralGuarantee(boolean isBankCardShow){
        sendVeryfyPayInfo(isBankCardShow, 128);
    }

    private void go2CreditCardSecurityInstruction() {
        if (getActivity() != null) {
            // Bit 0x01 of extend selects the native page. An empty text-list entry falls back to
            // the built-in URL. The style parameter is appended with "&", so the URL must already
            // contain a query.
            boolean hasNative = (mCacheBean.extend & 0x01) == 0x01;
            if(hasNative){
                String url = mCacheBean.getStringFromTextList("31000102-Manpages-SafetyRN_AND");
                if(StringUtil.emptyOrNull(url)){
                    url = "/rn_payment/index.android.bundle?CRNModuleName=rnpayment&CRNType=1&initialPage=PayTips2";
                }
                url = url+ "&navbarstyle=white";
                // hasNative now holds the result of openUrl, so a failed open falls back to the H5
                // page.
                hasNative = HybridRouter.openUrl(getActivity(), url, "");
            }
            if (!hasNative) {
                PayJumpUtil.goToH5AdvContainer(getActivity(), H5PayURL.eH5PayURLType.H5PayURLType_Credit_Security_Tip);
            }
        }
    }

    private void go2CreditCardPayIntruction() {
        if (getActivity() != null) {
            // Bit 0x04 of extend selects the native page.
            boolean hasNative = (mCacheBean.extend & 0x04) == 0x04;
            PayTypeFragmentUtil.go2CreditCardPayIntruction(getActivity(), mCacheBean.isGurantee, mCacheBean.instruction, hasNative);
        }
    }

    private void go2WarmTipPayIntruction() {
        if (getActivity() != null) {
            String url = mCacheBean.getStringFromTextList("31000102-Manpages-SafetyRN_Tips");
            // Bit 0x08 of extend selects the native page.
            PayTypeFragmentUtil.go2WarmTipPage(getActivity(), url, (mCacheBean.extend & 0x08) == 0x08);
        }
    }

    /**
     * 检查当前 paytypeinfo 的中断情况
     * @return true 不可用
     */
    private boolean checkPayTypeSwitch(PayInfoModel currentPayTypeInfo) {
        // Returns true, after showing the maintenance text, only when the selected third-party
        // type is under maintenance.
        boolean isInterrupt = false;
        if (mCacheBean.selectThirdPayViewModel != null && mCacheBean.selectThirdPayViewModel.isMaintain) {
            CommonUtil.showToast(mCacheBean.selectThirdPayViewModel.maintainText);
            isInterrupt = true;
        }
        return isInterrupt;
    }

    private void excuteSubmit(PayInfoModel currentPayTypeInfo) {
        // resetData runs even when currentPayTypeInfo is null.
        resetData(mCacheBean);
        if (currentPayTypeInfo == null) return;
        switch (currentPayTypeInfo.selectPayType) {
            case 16://线下支付
                // Type 16 shows a plain confirm when there is no notice text. Otherwise it shows
                // the custom dialog tagged "cash_pay_notice", which blockProcessWithRiskCtrl also
                // removes.
                if (StringUtil.emptyOrNull(mCacheBean.cashPayNotice)) {
                    AlertUtils.showExcute(this, "", "您选择线下付款，确认提交吗？", getString(R.string.ok), getString(R.string.cancel), "tag_cash_pay_confirm", true, true);
                } else {
                    PayTypeFragmentUtil.showCustomerDialogWithDiffTag("cash_pay_notice", getFragmentManager(), this, getActivity());
                }
                break;
            case 512:
                checkTakeSpendPay();
                break;
            case 128:
                // Type 128 does nothing unless isIntegralGuarantee is set.
                if (mCacheBean.isIntegralGuarantee) {
                    PayTypeFragmentUtil.showCustomerDialogWithDiffTag("integral_guarantee_notice", getFragmentManager(), this, getActivity());
                }
                break;
            default: // 第三方支付
                // Proceeds only when the submitted type equals the selected third-party type.
                if (mCacheBean.selectThirdPayViewModel != null && currentPayTypeInfo.selectPayType == mCacheBean.selectThirdPayViewModel.payType) {
                    goThirdPay(false);
                }
                break;
        }

    }

    public void setFragmentDelegate(PayTypeFragmentUtil.TakeSpendStageDelegate payTypeFragmentDelegate) {
        mPayTypeFragmentDelegate = payTypeFragmentDelegate;
    }

}
