package ctrip.android.pay.view.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment;
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtilKt;
import ctrip.android.pay.business.risk.IExcuteBlockProcess;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.risk.verify.pwd.PayPasswordFragment;
import ctrip.android.pay.business.utils.LogTraceUtil;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.RiskControlInfo;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.util.ThirdPayUtilsKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.presenter.DefaultPayTypePresenter;
import ctrip.android.pay.presenter.PayBalanceNotEnoughPresenter;
import ctrip.android.pay.presenter.PayOrdinaryPasswordPresenter;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.iview.IGoDescriptionView;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.android.pay.view.utils.PayReSubmitUtil;
import ctrip.android.pay.view.viewmodel.DiscountSupportBrand;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.SotpClient;
import ctrip.common.log.ActionLogger;
import ctrip.common.util.ClickThrottle;
import ctrip.foundation.FoundationContextHolder;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Payment-type screen. One shared click listener routes its buttons, and the SOTP callbacks below
 * handle the order-extend load and the payment submit result.
 */
public class PayTypeFragment extends PayBaseFragment implements
        ICardAVerisonCallback, IOrdinayPaySmsCodeCallback, ISmsCodeCallback, IPayFaceAuthView,
        IOnKeyBackEvent, IThirdPayStatus, OnBankSelectListener,
        ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>, IProcessPayFail,
        CardBinFragment.OnCardbinFinishClickListener, IGoDescriptionView, IPayTypeCallback,
        PayTypeContentScrollView.OnScrollListener, CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {

    private PayTransationWorker mPayWorker = null;
    private PayOrdinaryPasswordPresenter mPayOrdinaryPasswordPresenter = null;
    private DefaultPayTypePresenter mDefaultPayTypePresenter;
    private PayBalanceNotEnoughPresenter helpPayPresenter;
    private CtripTextView ctvSubmit;
    private LinearLayout llCtvSecurityExplain;
    private LinearLayout llCtvPayExplain;
    private boolean isShowPaymentNoticeDialog;
    private Context mContext;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs before the view id is checked, so a rapid second tap on any of these views is
            // dropped.
            if (ClickThrottle.isRapidCall()) return;

            int viewId = v.getId();
            if (viewId == R.id.ctvSubmit) {

                // 提交id
                if (PayTypeFragment.this.mCacheBean.selectPayInfo.selectPayType == 262144)
                {
                    // Every null and empty check must pass before the first entry is cast. Only
                    // the first entry of the selected discount list is looked at.
                    if (mCacheBean.discountCacheModel != null && mCacheBean.discountCacheModel.getCurrentDiscountModel() != null && mCacheBean.discountCacheModel.getBuSelectedDiscountShowList() != null && mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().size() > 0 && mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0) instanceof DiscountSupportBrand) {
                        // The card type id is passed on only for catalog code 1, or for code 2
                        // when a brand id is present. Every other case goes to the card BIN page
                        // with card type 0.
                        if (((DiscountSupportBrand) mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0)).getBrandCatalogCode().intValue() == 1
                                || (((DiscountSupportBrand) mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0)).getBrandCatalogCode().intValue() == 2 && ((DiscountSupportBrand) mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0)).isHasBrandId())) {
                            PayTypeFragment.this.go2CardBinWithDiscount(mCacheBean.discountCacheModel.getCurrentDiscountModel(), ((DiscountSupportBrand) mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0)).getBankName(), ((DiscountSupportBrand) mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0)).getCardTypeId(), ((DiscountSupportBrand) mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0)).isDeposit());
                        } else {
                            PayTypeFragment.this.go2CardBinWithDiscount(mCacheBean.discountCacheModel.getCurrentDiscountModel(), ((DiscountSupportBrand) mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0)).getBankName(), 0, ((DiscountSupportBrand) mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0)).isDeposit());
                        }
                    } else {
                        // With no brand discount selected, falls back to plain bank card selection
                        // with no discount.
                        getGoToCardBinPresenter().selectBankCard(false, null, false, PayTypeFragment.this);
                    }
                    // This type returns before the submit trace below, so "c_pay_submit" is not
                    // logged for it, and submitCardPay() is not reached.
                    return;
                } else {
                    HashMap traceMap = new HashMap<>();
                    traceMap.put("brandId", mCacheBean.selectPayInfo.brandId);
                    PayUbtLogUtilKt.payLogCode("c_pay_submit", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "", traceMap);
                }

                // A true result means card payment took over the submit, so none of the type
                // checks or submitPay() below run.
                if (PayTypeFragment.this.submitCardPay())
                    return;

                if (PayTypeFragment.this.mCacheBean.selectPayInfo.selectPayType == 2048) { // 三星支付
                    // This type cannot go on without NFC. The user gets an error dialog and
                    // nothing is submitted.
                    if (!PayUtil.isSupportNfc(mContext)) {
                        AlertUtils.showErrorInfo(getActivity(), PayResourcesUtilKt.getString(R.string.pay_samsung_pay_need_nfc), PayResourcesUtilKt.getString(R.string.pay_yes_i_konw), "");
                        return;
                    }
                } else if (PayTypeFragment.this.mCacheBean.selectPayInfo.selectPayType == 16384) { // 微信代扫支付
                    // Created on the first click of this type and reused on later clicks.
                    if (helpPayPresenter == null) {
                        helpPayPresenter = PayBalanceNotEnoughPresenter.Companion.newInstance(getContext(), mCacheBean, PayTypeFragment.this);
                    }
                    //如果已经处理了特殊场景的点击，这里不做任何处理
                    if (helpPayPresenter.handleSpecialScene("")) {
                        return;
                    }

                    WeChatHelpPayFragment weChatHelpPayFragment = WeChatHelpPayFragment.Companion.newInstance(mCacheBean, new WeChatHelpPayFragment.WeChatHelpPayInterface() {
                        @Override
                        public void onExist(boolean isMiniPayExist) {
                            // The selection bar is reloaded for this type only when the callback
                            // reports true.
                            if (isMiniPayExist) {
                                reloadSelectInfoBar(16384, "WechatScanCode");
                            }
                        }
                    });
                    // Opens the help-pay page on top instead of submitting, so submitPay() is
                    // never reached for this type.
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), weChatHelpPayFragment, WeChatHelpPayFragment.Companion.getTAG());
                    return;
                } else if (PayTypeFragment.this.mCacheBean.selectPayInfo.selectPayType == 8) {
                    boolean isWechatInstalled = ThirdPayUtilsKt.isWXpayInstalled();
                    // Without WeChat installed, an alert tagged "tag_install_wechat" is shown and
                    // the submit stops.
                    if (!isWechatInstalled) {
                        PayUtil.showWeChatIsNotInstallAlert(getActivity().getSupportFragmentManager(), "tag_install_wechat", PayTypeFragment.this);
                        return;
                    }
                }

                // Runs last, after the type-specific checks, so a repeat third-party submit is
                // stopped just before submitPay().
                if (PayReSubmitUtil.isInterceptThirdReSubmit(PayTypeFragment.this.mCacheBean, PayTypeFragment.this))
                    return;

                PayTypeFragment.this.submitPay();
            } else if (viewId == R.id.llCtvSecurityExplain) {
                PayUbtLogUtilKt.payLogCode("c_pay_payway_safe", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "");
                PayTypeFragment.this.go2CreditCardSecurityInstruction();

            } else if (viewId == R.id.llCtvPayExplain) {
                if (mCacheBean.isGurantee) {
                    PayUbtLogUtilKt.payLogCode("c_pay_payway_guarantee", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "");
                } else {
                    PayUbtLogUtilKt.payLogCode("c_pay_payway_dis", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "");
                }
                PayTypeFragment.this.go2CreditCardPayIntruction();

            } else if (viewId == R.id.common_titleview_btn_right1) {
                ActionLogger.log("c_item");
                // The call is skipped while the fragment is detached. The channel number is
                // fetched through the bus and passed in as an argument.
                if (PayTypeFragment.this.getActivity() != null) {
                    Bus.callData(PayTypeFragment.this.getActivity(),
                            "call/goCall",
                            PayTypeFragment.this.getActivity(),
                            Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"),
                            null, null);
                }
            } else if (viewId == R.id.pay_cibPayType) { //支付方式选择
                PayUbtLogUtilKt.payLogCode("c_pay_payway_change", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "");
                PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", getFragmentManager(), PayTypeFragment.this, getActivity());
            } else if (viewId == R.id.llCtvWarmTip) {
                PayTypeFragment.this.go2WarmTipPayIntruction();
            } else if (viewId == R.id.includePaymentNoticeLayout) {
                // The notice layout stays clickable, but the dialog opens only while this flag is
                // set.
                if (isShowPaymentNoticeDialog) {
                    PayTypeFragmentUtil.showCustomerDialogWithDiffTag("payment_notice", getFragmentManager(), PayTypeFragment.this, getActivity());
                }
            } else if (viewId == R.id.pay_coupon_tip_parent_ll) {
                String promotionId = "";
                if (mDefaultPayTypePresenter != null && mDefaultPayTypePresenter.getCurrentDiscountInformationModel() != null) {
                    promotionId = mDefaultPayTypePresenter.getCurrentDiscountInformationModel().promotionId;
                }
                // The rule page opens only when the current discount model has a non-empty
                // promotion id. A missing presenter or model leaves the id empty.
                if (!TextUtils.isEmpty(promotionId)) {
                    PayLogTraceUtil.INSTANCE.logCode(LogTraceUtil.getLogTraceViewModel(mCacheBean), "c_pay_select_campaign_detail");
                    PayTypeFragment.this.go2DescriptionRuleFragment(PayTypeFragment.this, promotionId, true, true, null, false, true, PayHalfScreenUtilKt.getHalfFragmentContentHeight(getActivity()));
                }
            }
        }
    };
    // 是否在重试
    private boolean isRetried = false;
    /**
     * On failure the request is sent again with this same callback, so a second failure finds
     * isRetried set and stops. The order-extend request is therefore tried at most twice.
     */
    private PaySOTPCallback orderExtendSuccessCallbcak = new PaySOTPCallback<CtripBusinessBean>() {
        @Override
        public void onFailed(@Nullable SotpClient.SotpError error) {
            // 只重试一次
            if (isRetried)
                return;
            PaymentSOTPClient.INSTANCE.sendGetOrderExtend(PayTypeFragment.this.mCacheBean.orderInfoModel.payOrderCommModel, PayTypeFragment.this.mCacheBean, orderExtendSuccessCallbcak);
            isRetried = true;
        }

        @Override
        public void onSucceed(@NotNull CtripBusinessBean ctripBusinessBean) {
            PayTypeFragment.this.setPayOrderAdditionalInfoView();
        }
    };

    private PaySOTPCallback<PaymentSubmitSearchResponse> ctripServerInterfaceNormalForPay2 = new PaySOTPCallback<PaymentSubmitSearchResponse>() {
        @Override
        public void onFailed(@Nullable SotpClient.SotpError error) {
            // payFailed() runs before anything else. If no worker can be built, this returns
            // before the error handling and the progress dismissal below.
            PayTypeFragment.this.payFailed();

            initPayWorker();// 初始化
            if (mPayWorker == null) {
                return;
            }

            PayTypeFragment.this.isCardPayRequest();
            String errInfo = "";
            // A null error is reported as an empty message.
            errInfo = error != null ? error.errorInfo : "";

            // The request id is set before processSubmitFail so the failure is handled under the
            // current request.
            mPayWorker.setRequestId(mCacheBean.requestID);
            mPayWorker.processSubmitFail(mCacheBean.errorCode, errInfo, PayTypeFragment.this,
                    mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID,
                    mCacheBean.orderSubmitPaymentModel);

            PayTypeFragment.this.dismissPayProgressDialog();
        }

        @Override
        public void onSucceed(@NotNull PaymentSubmitSearchResponse paymentSubmitSearchResponse) {
            // The password presenter is told the verification passed before any success UI is
            // shown.
            if (mPayOrdinaryPasswordPresenter != null) {
                mPayOrdinaryPasswordPresenter.passwordVerifySucceed();
            }

            Fragment payPasswordFragment;
            // Without a fragment manager no success UI can be shown, so the payment finishes at
            // once.
            if (getFragmentManager() == null) {
                PayTypeFragment.this.processSuccess();
                return;
            } else {
                dismissPayProgressDialog();
                // The half-screen fragment on top decides how success is shown. The currency and
                // card pages play an animation on that fragment, and the password page shows a
                // toast. In those cases processSuccess() runs only from the callback afterwards;
                // any other fragment finishes at once.
                payPasswordFragment = PayHalfScreenUtilKt.getTopHalfScreenFragment(getFragmentManager());
            }

            CtripDialogHandleEvent callbackEvent = new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    PayTypeFragment.this.processSuccess();
                }
            };

            if (payPasswordFragment instanceof PayCurrencySelectFragment) {
                showPaySuccessAnim(payPasswordFragment, callbackEvent);

            } else if (payPasswordFragment instanceof PayCardHalfFragment) {
                showPaySuccessAnim(payPasswordFragment, callbackEvent);

            } else if (payPasswordFragment instanceof PayPasswordFragment) {
                PayCustomDialogUtilKt.showPaymentSuccessToast(getFragmentManager(), callbackEvent);

            } else {
                processSuccess();
            }
        }
    };
    private IExcuteBlockProcess mExcuteBlockProcess = new IExcuteBlockProcess() {
        @Override
        public void backFromRiskCtrl() {
            // Clearing seqId on return from risk control means the next submit does not reuse the
            // old sequence id.
            mCacheBean.seqId = "";
        }

        @Override
        public void excuteBlockProcess(RiskSubtypeInfo riskItemInfo) {
            // A null item skips only the recording step; the submit below still goes ahead.
            if (riskItemInfo != null) {
                if (mCacheBean.riskCtrlInfo == null) {
                    mCacheBean.riskCtrlInfo = new RiskControlInfo();
                }

                if (mCacheBean.riskCtrlInfo.riskTypeInfoMap == null) {
                    mCacheBean.riskCtrlInfo.riskTypeInfoMap = new HashMap<>();
                }

                // Keyed by risk pay type, so a later item for the same type replaces the earlier
                // one.
                mCacheBean.riskCtrlInfo.riskTypeInfoMap.put(riskItemInfo.risk_PayType, riskItemInfo);
            }

            // 防连点
            if (PayReSubmitUtil.isInterceptThirdReSubmit(mCacheBean, PayTypeFragment.this))
                return;

            PayInfoModel payType = PayTypeFragment.this.mCacheBean.selectPayInfo; // 获取支付方式

            // 支付方式变化了，必须进行切换
            if (checkPayTypeSwitch(payType)) {
                return;
            }

            PayTypeFragment.this.excuteSubmitWithRiskCtrl(payType);

        }
    };
}
