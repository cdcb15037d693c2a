package ctrip.android.pay.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.IBindCardCallback;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.bankcard.presenter.OrdianryPayToCardHalfPresenter;
import ctrip.android.pay.bankcard.util.CardUtil;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback;
import ctrip.android.pay.business.utils.LogTraceUtil;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.presenter.DefaultPayTypePresenter;
import ctrip.android.pay.presenter.GoToCardBinPresenter;
import ctrip.android.pay.presenter.PayDescriptionRulePresenter;
import ctrip.android.pay.presenter.PayOrdinaryPasswordPresenter;
import ctrip.android.pay.presenter.PayTypeFramentNetwork;
import ctrip.android.pay.presenter.ThirdBackflowPresenter;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.submit.LightCardPaymentPresenter;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PaySelectInfoBar;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.interpolator.WeChatLogListener;
import ctrip.android.pay.view.iview.IGoDescriptionView;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.android.pay.view.utils.QQPayWorker;
import ctrip.android.pay.view.utils.RichVerificationHelper;
import ctrip.android.pay.view.viewholder.CardExpireDatePromptViewHolder;
import ctrip.android.pay.view.viewholder.DiscountViewHolder;
import ctrip.android.pay.view.viewholder.GiftCardViewHolder;
import ctrip.android.pay.view.viewholder.PayPointViewHolder;
import ctrip.android.pay.view.viewmodel.RecommendViewModel;
import ctrip.android.pay.view.viewmodel.TakeSpendViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback,
        IOrdinayPaySmsCodeCallback, ISmsCodeCallback, IPayFaceAuthView,
        IOnKeyBackEvent, IThirdPayStatus,
        OnBankSelectListener, ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>,
        IProcessPayFail, CardBinFragment.OnCardbinFinishClickListener, IGoDescriptionView,
        IPayTypeCallback, PayTypeContentScrollView.OnScrollListener, CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {
    private static boolean shouldDismiss;
    private boolean mClickFromTopDiscount;
    private PaySelectInfoBar cibPayType;
    private GiftCardViewHolder mGiftCardViewHolder;
    private CtripTextView ctvSubmit;

    private boolean mIsFirst = true;

    private List<Integer> mSupportPayTypes = new ArrayList<>();
    private GoToCardBinPresenter mGoToCardBinPresenter;
    private PayDescriptionRulePresenter mPayDescriptionRulePresenter;
    private DefaultPayTypePresenter mDefaultPayTypePresenter;

    private PayTypeFragmentUtil.TakeSpendStageDelegate mPayTypeFragmentDelegate;

    private PayOrdinaryPasswordPresenter mPayOrdinaryPasswordPresenter = null;
    private CardExpireDatePromptViewHolder mCardExpireDatePromptViewHolder;

    private DiscountViewHolder mDiscountViewHolder;
    private PayPointViewHolder pointViewHolder;
    protected PayCardOperateEnum operateEnum;
    private OrdianryPayToCardHalfPresenter mOrdianryPayToCardHalfPresenter;
    private Context mContext;
    private LightCardPaymentPresenter.ViewRole mLightPayViewRole;
    private ThirdBackflowPresenter tbPresenter;

    private IBindCardCallback mBindCardCallback = new IBindCardCallback() {
        @Override
        public void onBindCardSuccess(@Nullable CreditCardViewItemModel model) {
            onBankSelected(model, false, null, false);
        }
        @Override
        public boolean getIsPointChecked() {
            return isPointChecked();
        }
    };

    private CtripDialogHandleEvent mPaySuccessCallback = new CtripDialogHandleEvent() {
        @Override
        public void callBack() {
            processSuccess();
        }
    };

    @Override
    public void faceAuthFailedOrCancel(boolean isCancel) {
        // The face token is cleared on both failure and cancel. A cancel shows no dialog.
        mCacheBean.faceToken = "";
        if (!isCancel)
            AlertUtils.showErrorInfo(getActivity(), mCacheBean.getStringFromTextList("31003601-FaceVerification-Fail"),
                    PayResourcesUtilKt.getString(R.string.pay_yes_i_konw), "", new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            PayHalfScreenUtilKt.removeHalfScreenAllFragment(getFragmentManager());
                        }
                    });
    }

    @Override
    public void associateWithBankOnError(@Nullable String errorCode, @Nullable String errorMessage) {
        // Half-screen fragments are removed before the bank association runs.
        PayHalfScreenUtilKt.removeHalfScreenAllFragment(getFragmentManager());
        associateWithBank(errorCode, errorMessage);

    }

    @Override
    public void clickRecommendThird(@NotNull RecommendViewModel recommendViewModel, boolean clickFromTopDiscount) {
        mClickFromTopDiscount = clickFromTopDiscount;
        selectRecommendThirdPayType(recommendViewModel);
        PayHalfScreenUtilKt.removeHalfScreenAllFragment(getFragmentManager());
        // mClickFromTopDiscount holds the caller's value only while selectRecommendThirdPayType
        // runs, and is reset to false right after.
        mClickFromTopDiscount = false;
    }

    @Override
    public void clickDiscountPayType(@Nullable Integer payType, @Nullable Object payTypeModel, @Nullable PDiscountInformationModel discountModel, boolean clickFromTopDiscount) {
        // A null payType returns early, before the flag is set or any half-screen fragment is
        // removed.
        if (payType == null) return;
        mClickFromTopDiscount = clickFromTopDiscount;
        // 3 goes to card selection, 4 to the third-party coupon handler and 128 to take-spend. Any
        // other value only closes the half-screen fragments.
        switch (payType) {
            case 3:
                if (payTypeModel instanceof CreditCardViewItemModel) {
                    onBankSelected((CreditCardViewItemModel) payTypeModel, false, discountModel, false);
                }
                break;
            case 4:
                if (payTypeModel instanceof ThirdPayViewModel) {
                    clickCouponThirdPayHandler((ThirdPayViewModel) payTypeModel, discountModel);
                }
                break;
            case 128:
                clickCouponTakeSpend((TakeSpendViewModel) payTypeModel);
                break;
            default:
                break;
        }
        PayHalfScreenUtilKt.removeHalfScreenAllFragment(getFragmentManager());
        // The flag is reset after every dispatch, including unmatched pay types. It is true only
        // during the synchronous handler call above.
        mClickFromTopDiscount = false;
    }

    private void go2CardHalfFragment(int pageType, boolean needReSetOperate) {
        // verifyNo is cleared on every entry to the card page.
        mCacheBean.cardViewPageModel.verifyNo = "";
        if (needReSetOperate) {
            // The page model gets a clone of the selected card rather than the selected card
            // itself.
            mCacheBean.cardViewPageModel.selectCreditCard = mCacheBean.selectPayInfo.selectCardModel.clone();
            mCacheBean.cardViewPageModel.operateEnum = operateEnum;
            PayCardOperateEnum newOperateEnum = CardUtil.INSTANCE.updateFirstOrderOperateEnum(mCacheBean, operateEnum);
            // A null result, or the same value, keeps the current operate enum. Otherwise the
            // clone, the selected card and the field all take the new value so the three stay
            // equal.
            if (newOperateEnum != null && newOperateEnum != operateEnum) {
                mCacheBean.cardViewPageModel.selectCreditCard.operateEnum = newOperateEnum;
                mCacheBean.selectPayInfo.selectCardModel.operateEnum = newOperateEnum;
                operateEnum = newOperateEnum;
            }

        }
        CtripDialogHandleEvent removeNotifyCallback = null;
        // The restore callback exists only while an expiry-date operation is active. It switches
        // the operation off and puts the old operate enum back on the field and the selected card.
        // Otherwise null is passed.
        if (mCardExpireDatePromptViewHolder != null && mCardExpireDatePromptViewHolder.isCardExpireDateOperate()) {
            removeNotifyCallback = new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    mCardExpireDatePromptViewHolder.setCardExpireDateOperate(false);
                    PayCardOperateEnum payCardOperateEnum = mCardExpireDatePromptViewHolder.getOldOperateEnum();
                    updateOperateEnum(payCardOperateEnum);
                    mCacheBean.selectPayInfo.selectCardModel.operateEnum = payCardOperateEnum;
                }
            };
        }
        getOrdianryPayToCardHalfPresenter().go2PayCardHalfFragment(pageType, ctvSubmit.getText().toString(), mPaySuccessCallback, removeNotifyCallback, false);
    }

    private OrdianryPayToCardHalfPresenter getOrdianryPayToCardHalfPresenter() {
        // Created on first use and reused afterwards.
        if (mOrdianryPayToCardHalfPresenter == null) {
            mOrdianryPayToCardHalfPresenter = new OrdianryPayToCardHalfPresenter(mContext, this, mCacheBean, this, this, this, mBindCardCallback);
        }
        return mOrdianryPayToCardHalfPresenter;
    }

    private void cardPay(boolean bindHasErrorChecking) {
        getOrdianryPayToCardHalfPresenter().getIPaySubmitPresenter(bindHasErrorChecking).submit();
    }

    /**
     * Returns true when this path has taken over the submission, and false when the caller should
     * keep going with the next card step.
     */
    private boolean cardSmsVerifyAndPay() {
        if (mCacheBean.selectPayInfo.selectPayType != 2) {
            return false;
        }
        LightCardPaymentPresenter lightCardPaymentPresenter =
                new LightCardPaymentPresenter(mCacheBean.selectPayInfo.selectCardModel, mCacheBean);
        // The view role is built once and reused. Only callback() and getFragment() return values;
        // pay and calcPointAmount do nothing here.
        if (mLightPayViewRole == null) {
            mLightPayViewRole = new LightCardPaymentPresenter.ViewRole() {
                @Override
                @Nullable
                public RichVerificationCallback callback() {
                    return mSmsVerifyCallback;
                }

                @Override
                public void pay(boolean lightCardInfoHasChanged) {

                }

                @Override
                public Fragment getFragment() {
                    return PayTypeFragment.this;
                }

                @Override
                public void calcPointAmount() {

                }
            };
        }
        lightCardPaymentPresenter.attachView(mLightPayViewRole);
        lightCardPaymentPresenter.setPayType(mGiftCardViewHolder.isUsedGiftCard(), operateEnum);

        boolean isLight = lightCardPaymentPresenter.check();

        // When check() reports the card is not light, this returns true so that submitCardPay
        // stops and neither the bind flow nor cardPay runs.
        if (!isLight) return true;

        // The card is light but needs no SMS page, so false lets submitCardPay fall through to the
        // bind or direct-pay steps.
        if (!RichVerificationHelper.needJump2SmsVerificationPage(operateEnum, mCacheBean.selectPayInfo.selectCardModel)) {
            return false;
        }

        // The password check runs first. Only its callback opens the SMS verification page.
        mPayOrdinaryPasswordPresenter = new PayOrdinaryPasswordPresenter(mCacheBean,
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        go2VerifySmsFragment();
                    }
                });

        mPayOrdinaryPasswordPresenter.setSinglePwdVerification(true);
        mPayOrdinaryPasswordPresenter.exec(this);
        return true;
    }

    /**
     * 提交银行卡支付
     */
    private boolean submitCardPay() {
        // Step order matters: light pay first, then full binding for new cards or cards with input
        // items, and only then direct payment.
        if (mCacheBean.selectPayInfo.selectPayType != 2) {
            return false;
        }
        //2、Rich轻支付
        if (cardSmsVerifyAndPay()) {
            return true;
        }
        //3、首次有卡支付-完整绑卡流程
        if (BusinessCardUtil.INSTANCE.isNewCard(operateEnum) || CardUtil.INSTANCE.hasInputItems(mCacheBean.selectPayInfo.selectCardModel)) {
            go2CardHalfFragment(0, true);
            return true;
        }
        //4、非首次有卡支付
        cardPay(false);
        return true;
    }

    private GoToCardBinPresenter getGoToCardBinPresenter() {
        if (mGoToCardBinPresenter == null) {
            mGoToCardBinPresenter = new GoToCardBinPresenter(this, mDiscountViewHolder, mCacheBean, this, cibPayType);
        }
        return mGoToCardBinPresenter;
    }

    private void go2DescriptionRuleFragment(CtripServiceFragment fragment, String url, boolean isShowNav, boolean isFullScreen, View.OnClickListener onClickListener, boolean isShowCssNav, boolean isFromCouponView, @Nullable Integer agreemenType) {
        if (mPayDescriptionRulePresenter == null) {
            // The presenter is built once, from the values present at the first call. Later
            // changes to the agreement contents, order ID, request ID or pay token do not reach
            // it.
            mPayDescriptionRulePresenter = new PayDescriptionRulePresenter(mCacheBean.agreementContents,
                    mCacheBean.busType,
                    mCacheBean.orderInfoModel.orderID,
                    mCacheBean.requestID,
                    mCacheBean.orderInfoModel.payOrderCommModel.getPayToken());
        }

        // mDefaultPayTypePresenter must already be set here. A null discount model gives an empty
        // notice.
        PDiscountInformationModel discountInformationModel = mDefaultPayTypePresenter.getCurrentDiscountInformationModel();

        String eventCodeNow = mCacheBean.getStringFromTextList("31000101-Pay-Notice");
        String eventCodeMOre = discountInformationModel != null ? discountInformationModel.notice : "";
        // The fragment is passed as the description view only when it implements
        // IGoDescriptionView; otherwise null is passed.
        if (fragment instanceof IGoDescriptionView) {
            mPayDescriptionRulePresenter.go2DescriptionRuleFragment(fragment, 4, url, isShowNav, (IGoDescriptionView) fragment, isFullScreen, onClickListener, isShowCssNav, isFromCouponView, agreemenType, getString(R.string.pay_copons_rule_title), eventCodeNow, eventCodeMOre);
        } else {
            mPayDescriptionRulePresenter.go2DescriptionRuleFragment(fragment, 4, url, isShowNav, null, isFullScreen, onClickListener, isShowCssNav, isFromCouponView, agreemenType, getString(R.string.pay_copons_rule_title), eventCodeNow, eventCodeMOre);
        }
    }

    /**
     * 模块的提交按钮
     */
    private void submitPay() {
        PayInfoModel payInfoModel = mCacheBean.selectPayInfo;
        //支付方式切换处理
        if(checkPayTypeSwitch(payInfoModel)){
            return;
        }
        //混合支付下不支持该支付方式
        if (mCacheBean.selectPayInfo.selectPayType == 128 && PayUtil.isUsedWallet(mCacheBean)) {
            String copyWriting = mCacheBean.getStringFromTextList("31000101-52");
            final String content = TextUtils.isEmpty(copyWriting) ? getString(R.string.pay_not_mixture_toast) : copyWriting;
            CommonUtil.showToast(content);
            return;
        }
        excuteSubmit(payInfoModel);
    }

    private void updateTotalPayView(PayInfoModel payInfoModel) {
        // The list is rebuilt only when no pay type is selected (0). It shows either the "show
        // more" list or the supported types.
        if (payInfoModel != null && payInfoModel.selectPayType == 0) {
            if (mCacheBean.isNeedShowMore) {
                setPayLayout(mCacheBean.needShowPayList, mCacheBean.isNeedShowMore);
            } else {
                setPayLayout(mSupportPayTypes, mCacheBean.isNeedShowMore);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without mCacheBean all setup is skipped, and onActivityCreated returns early as well.
        if (mCacheBean == null) {
            PayUbtLogUtilKt.payLogPage("widget_pay_main","mCacheBean is null");
            return;
        }
        // Posting to the decor view waits for the first layout. The delay adds about 500 ms, and
        // the inner post runs the log after that, so ctvSubmit is laid out by then.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                PayTypeFragmentUtil.logWidgetPayMain(mCacheBean, ctvSubmit);
                            }
                        });
                    }
                }, 500);
            }
        });

        // With a positive main amount that differs from the still-to-pay amount, the main amount
        // wins. For example, main 100 and still-to-pay 80 gives still-to-pay 100. A zero or
        // negative main amount leaves it as it is.
        if (mCacheBean.orderInfoModel.mainOrderAmount.priceValue > 0 && mCacheBean.orderInfoModel.mainOrderAmount.priceValue != mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue) {
            mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue = mCacheBean.orderInfoModel.mainOrderAmount.priceValue;
        }
        qqWalletHandlerIntent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mCacheBean == null) {
            return;
        }

        mCacheBean.payUserVerifyInfoModel.getPayAccountInfoModel().setNativeSupportFinger(DeviceInfos.Companion.getInstance().isNativeSupportFinger());
        // A missing order or order ID 0 skips every request below.
        if (mCacheBean.orderInfoModel == null || mCacheBean.orderInfoModel.orderID == 0) {
            return;
        } else {
            if (mCacheBean.payResultModel != null) {
                // Order extend info is requested only when a pay result model exists.
                PaymentSOTPClient.INSTANCE.sendGetOrderExtend(mCacheBean.orderInfoModel.payOrderCommModel,mCacheBean,orderExtendSuccessCallbcak);
            }
            PaymentSOTPClient.INSTANCE.sendGetPaymentNoticeInfo(mCacheBean, mGetPaymentNoticeInterface,null);

            new PayTypeFramentNetwork((CtripBaseActivity) getActivity(), LogTraceUtil.getLogTraceViewModel(mCacheBean),
                    mCacheBean.ctripPaymentDeviceInfosModel,
                    mCacheBean.payUserVerifyInfoModel.getPayAccountInfoModel(),
                    mCacheBean.orderInfoModel.payOrderCommModel).sendWithoutLoadingGetAccountInfoService();
            sendGetCashPayNoticeService();
        }
    }

    public void onNewIntent() {
        qqWalletHandlerIntent();
    }

    private void qqWalletHandlerIntent() {
        QQPayWorker.INSTANCE.initHandleIntent(getActivity());
    }

    /**
     * fragment初始化视图和onActivityResult方法均在onResume方法之前调用
     */
    @Override
    public void onResume() {
        super.onResume();
        // The first resume only logs. Later resumes handle the return from third-party apps, CCB
        // and the password or point flows.
        if (mIsFirst) {
            mIsFirst = false;
            PayLogTraceUtil.INSTANCE.logTrace(LogTraceUtil.getLogTraceViewModel(mCacheBean), "o_pay_type_onResume()");
        } else {
            if (mPayTypeFragmentDelegate != null) {
                // The take-spend delegate resumes only when containPayType reports 512 in the
                // selected pay type.
                if (PaymentType.containPayType(mCacheBean.selectPayType, 512)) {
                    mPayTypeFragmentDelegate.onResume();
                }
            }
            //当点击第三方微信或者支付宝支付 并在判断是在微信或者支付宝支付的缓存com.utils.PayUtil类中
            //执拉起操作，则拉起loading层，调用接口查询支付结果
            handleThirdPayCallback();

            handleCCBCallBack();

            //关闭第三方支付进度弹窗
            if (shouldDismiss && getFragmentManager() != null) {
                List<Fragment> fragmentList = getFragmentManager().getFragments();
                // The flag is static, so it is shared by every instance of this fragment. It is
                // cleared before the list check, so even a null fragment list consumes it.
                shouldDismiss = false;
                if (fragmentList == null) return;
                for (Fragment fragment1 : fragmentList) {
                    // Only DialogFragments tagged "ThirdPayProgressTag" are dismissed.
                    if (fragment1.getTag() != null && fragment1.getTag().equals("ThirdPayProgressTag") && (fragment1 instanceof DialogFragment)) {
                        ((DialogFragment) fragment1).dismiss();
                    }
                }
            }

            if (mPayOrdinaryPasswordPresenter != null) {
                mPayOrdinaryPasswordPresenter.onResume();
            }
            if (pointViewHolder != null) {
                pointViewHolder.onResume();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PayUtil.traceThirdPayCancelLog(mCacheBean);
        }

    }

    /**
     * 点击第三方微信或者支付宝支付 并在判断是在微信或者支付宝支付的缓存com.utils.PayUtil类中
     * 执拉起操作就查询支付结果
     */
    private void handleThirdPayCallback() {
        WeChatLogListener.INSTANCE.successCallBack();
        // The checks run on the UI thread about 500 ms after resume.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Outside Alipay, the result is queried only after a third-party launch that got
                // no response and whose mThirdPayResult is not 0.
                if (!OrdinaryPayThirdUtils.isContainsAliPay(mCacheBean.selectPayType)
                        && PayUtil.IS_FROM_THIRD_PAY
                        && !PayUtil.HAS_THIRD_PAY_RESP && mCacheBean.mThirdPayResult != 0) {
                    queryPaymentResult();
                }

                PayUtil.traceThirdPayCancelLog(mCacheBean);

                //如果支付方式是支付宝，AB开启并在handleSucess,handleCancel,handleFail方法回调中没有 请求查询接口，
                // 就在这里请求接口查询校验
                if (OrdinaryPayThirdUtils.isContainsAliPay(mCacheBean.selectPayType)
                        && Objects.equals(mCacheBean.abTestInfo.getRequirePolling(), "B")
                        && (mCacheBean.mThirdPayResult == 4)) {
                    queryPaymentResult();
                }
            }
        }, 500);
    }

    private void queryPaymentResult() {
        // The presenter is created once, but its callback is replaced on every query, so only the
        // latest callback receives results.
        if (tbPresenter == null) {
            tbPresenter = new ThirdBackflowPresenter(this, mCacheBean);
        }
        tbPresenter.setBuCallback(new ThirdBackflowPresenter.BuCallback() {
            @Override
            public void call(int payResult) {
                LogTraceViewModel mLogTraceViewModel = LogTraceUtil.getLogTraceViewModel(mCacheBean);
                if (mLogTraceViewModel != null) {
                    PayLogTraceUtil.INSTANCE.logTrace(mLogTraceViewModel, "o_pay_third_query_pay_result_" + payResult);
                }
                handleThirdPayResult(payResult);
            }
        });
        //判断是否为支付宝
        boolean isAliPay = OrdinaryPayThirdUtils.isContainsAliPay(mCacheBean.selectPayType);
        tbPresenter.queryPayResult(isAliPay);
    }

}
