package ctrip.android.pay.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.bankcard.fragment.PayMyAccountHelpFragment;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.bankcard.fragment.PayBankCardHelpFragment;
import ctrip.android.pay.business.bankcard.fragment.PayBillAddressFragment;
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment;
import ctrip.android.pay.business.bankcard.fragment.PayCertificationSelectFragemnt;
import ctrip.android.pay.business.fragment.DescriptionFragment;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.risk.verify.pwd.PayPasswordFragment;
import ctrip.android.pay.business.risk.verify.sms.RichVerifyHalfFragment;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PayCurrencySelectDialog;
import ctrip.android.pay.view.PayNoticeDialog;
import ctrip.android.pay.view.PayPaymentNoticeDialog;
import ctrip.android.pay.view.PayTypeFragmentContainerView;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.PayTypePointInfoView;
import ctrip.android.pay.view.commonview.help.PayTypeSelectDialogCreator;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.handle.PayQueryResultHandle;
import ctrip.android.pay.view.iview.IGoDescriptionView;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil;
import ctrip.android.pay.view.utils.PayReSubmitUtil;
import ctrip.android.pay.view.viewholder.DiscountViewHolder;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/**
 * Pay-type selection screen. It builds the tagged custom dialog views in getCustomerView, receives
 * bank and card choices, and switches the keyboard mode as the fragment back stack changes.
 */
public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback, IOrdinayPaySmsCodeCallback, ISmsCodeCallback,
        IPayFaceAuthView, IOnKeyBackEvent, IThirdPayStatus, OnBankSelectListener,
        ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>,
        IProcessPayFail,CardBinFragment.OnCardbinFinishClickListener,
        IGoDescriptionView, IPayTypeCallback,PayTypeContentScrollView.OnScrollListener,
        CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent,
        CtripSpaceAndCancelCallBack{

    private Context mContext;
    //是否限制一张卡没用过，false不限制，true限制
    private boolean isRestrictOneCardNoUsed = false;
    private PayNoticeDialog mThirdPayWithGiftCardDialog;
    private boolean isCardAmountLimited = false; //卡限额 true:表示够，false:表示超限
    private List<Integer> mSupportPayTypes=new ArrayList<>();
    private DiscountViewHolder mDiscountViewHolder;
    private OnBankSelectListener mOnBankSelectListener;
    private int mTouchSlop;
    private PayTypePointInfoView pointLayout;
    private View rootView;
    /**
     * Handler that reaches the fragment only through a WeakReference, so queued messages do not
     * keep the fragment alive.
     */
    private static class PayTypeHandler extends Handler {

        private WeakReference<PayTypeFragment> mFragmentWeakReference = null;

        /**
         * 构造方法
         *
         * @param fragment 当前的支付FragmentWeakReference
         */
        public PayTypeHandler(PayTypeFragment fragment) {
            mFragmentWeakReference = new WeakReference<>(fragment);
        }


        /**
         * handel message method
         *
         * @param msg
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The handler holds the fragment weakly. Messages that arrive after the fragment has
            // been collected are dropped.
            if (mFragmentWeakReference == null) {
                return;
            }

            PayTypeFragment fragment = mFragmentWeakReference.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                // 4096 is the only message handled. It dismisses the pay progress dialog.
                case 4096:
                    fragment.dismissPayProgressDialog();
                    break;
            }
        }
    }

    private PayTypeHandler mHandler = null;

    private PayQueryResultHandle mPayQueryResultHandle = null;



    private boolean mClickFromTopDiscount;
    private int fee;

    private void handleCCBCallBack() {

        // Only runs when the selected pay type contains bit 8192 and the host activity's
        // mShouldCheck flag is set. The flag is cleared before querying, so each setting of the
        // flag gives one result query. The host activity must be a CtripPayBaseActivity, or the
        // cast throws.
        if (PaymentType.containPayType(mCacheBean.selectPayType, 8192)) {
            if (((CtripPayBaseActivity)getActivity()).mShouldCheck) {
                ((CtripPayBaseActivity)getActivity()).mShouldCheck = false;
                initPayQueryResultHandle();
                mPayQueryResultHandle.sendQueryCCBH5PayResult();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(getActivity() != null){
            // Cache the window's soft-input mode before overriding it. The back-stack listener
            // restores this value for any fragment not named in handleFragmentStackChange, so it
            // must be read before the setSoftInputMode call below.
            final int cachedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
            // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard stays closed while this
            // fragment is on top.
            getActivity().getWindow().setSoftInputMode(3);
            //根据栈顶的fragment改变softinputmode
            getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if(getActivity() == null || getFragmentManager() == null)
                        return;
                    int backStackEntryCount = ((CtripBaseActivity)mContext).getSupportFragmentManager().getBackStackEntryCount();
                    // With an empty back stack the current soft-input mode is left unchanged.
                    if(backStackEntryCount < 1)
                        return;
                    // The last entry is the top of the back stack. It is looked up by entry name,
                    // so this only finds the fragment when it was added with its tag as the
                    // back-stack name. Otherwise fragment is null and the cached mode is restored.
                    FragmentManager.BackStackEntry entry = ((CtripBaseActivity)mContext).getSupportFragmentManager().getBackStackEntryAt(backStackEntryCount - 1);
                    Fragment fragment = getFragmentManager().findFragmentByTag(entry.getName());
                    handleFragmentStackChange(fragment,cachedSoftInputMode);
                }
            });
            mTouchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        }


        rootView = inflater.inflate(R.layout.pay_type_layout, null);

        initVariables();

        boolean isAutoPay = isAutoPay();
        // isAutoPay accepts type 0 or 8. Auto pay with no selection is turned into type 8 before
        // initViews, so the views are built for that type and isAutoPay stays true.
        if (isAutoPay && mCacheBean.selectPayInfo.selectPayType == 0) {
            mCacheBean.selectPayInfo.selectPayType = 8;
        }

        initViews(rootView);

        registerListeners(rootView);

        initDefaultPayTypePresenter();

        PayTypeFragmentContainerView containerView = new PayTypeFragmentContainerView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerView.setLayoutParams(params);
        containerView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 拿花销时余额支付不满足
                if (mCacheBean.stageCount == -2) {

                    AlertUtils.showErrorInfo(PayTypeFragment.this, getString(R.string.pay_take_spend_unuse_string),
                            getString(R.string.pay_yes_i_know), "TAKE_SPEND_UN_USE", new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    mCacheBean.stageCount = -1;
                                }
                            });

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        containerView.addView(rootView);

        // Auto pay submits from onCreateView, after the views, listeners and presenter are set up,
        // but before the returned container is attached.
        if (isAutoPay) {
            autoPay();
        }

        return containerView;
    }

    /**
     * The first group of screens hides the keyboard. The gift-card and card-bin screens resize for
     * input. Anything else gets back the mode cached at view creation.
     */
    private void handleFragmentStackChange(Fragment fragment,int cachedSoftInputMode){
        if(fragment instanceof PayTypeFragment || fragment instanceof PayPasswordFragment || fragment instanceof PayPhoneSetAndVerifyFragment || fragment instanceof RichVerifyHalfFragment ||
                fragment instanceof DescriptionFragment || fragment instanceof PayCardHalfFragment || fragment instanceof PayBillAddressFragment ||
                fragment instanceof  PayBankCardHelpFragment || fragment instanceof  PayMyAccountHelpFragment || fragment instanceof PayCertificationSelectFragemnt) {
            //需要隐藏键盘的fragment
            CtripInputMethodManager.hideSoftInput(getActivity());
            getActivity().getWindow().setSoftInputMode(3);
        } else if(fragment instanceof GiftCardFragment || fragment instanceof CardBinFragment) {
            // 16 is SOFT_INPUT_ADJUST_RESIZE, so these two input screens resize above the keyboard
            // instead of hiding it.
            getActivity().getWindow().setSoftInputMode(16);
        }else{
            getActivity().getWindow().setSoftInputMode(cachedSoftInputMode);
        }
    }


    private void autoPay() {
        submitPay();
    }

    /**
     * True only when auto pay is on and the selected type is 0 or 8.
     */
    private boolean isAutoPay() {
        return mCacheBean.isAutoPay && (
                (mCacheBean.selectPayInfo.selectPayType == 0) ||
                        (mCacheBean.selectPayInfo.selectPayType == 8)
        );
    }

    public boolean checkCardAmountLimit() {
        return checkCardAmountLimit(mCacheBean.selectPayInfo.selectCardModel);
    }

    public boolean checkCardAmountLimit(CreditCardViewItemModel creditCardModel) {
        // Any pay type other than 2 is never treated as over the limit. The stored pay type is
        // tested, not one taken from the given card. onBankSelected calls this before
        // updateSelectPayData, so the previous selection's type is still stored at that point.
        if (mCacheBean.selectPayInfo.selectPayType != 2) {
            isCardAmountLimited = false;
        } else {
            isCardAmountLimited = OrdinaryPayUtil.isCardAmountLimit(creditCardModel, mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue);
        }
        return isCardAmountLimited;
    }

    @Override
    public void onChoiceListener(CreditCardViewItemModel content) {
        PaymentCardTypeCategoryEnum enumCardType = content.cardTypeCategory;
        if (enumCardType == null) {
            return;
        }
        // Only DC, CCD and CCY cards are handled, and other categories are ignored. The bank list
        // is popped before the selection is applied.
        if (enumCardType == PaymentCardTypeCategoryEnum.DC || enumCardType == PaymentCardTypeCategoryEnum.CCD || enumCardType == PaymentCardTypeCategoryEnum.CCY) {
            PayUtil.onKeyBack(getActivity());//pop bank list
            onBankSelected(content, true, null, true);
        }

    }


    /**
     * 一些类变量的初始化
     */
    protected void initVariables() {
        mHandler = new PayTypeHandler(this);
        mOnBankSelectListener = this;
        mContext = getActivity();
        if(mCacheBean!=null){
            if(mCacheBean.defaultPayInfo != null){
                updateDetaultSelectPayData(mCacheBean.defaultPayInfo);
            }
            isRestrictOneCardNoUsed = false;
            if(mCacheBean.isPayRestrict){
                // setIsRestrictOneCardNoUsed reads mSupportPayTypes, which has not yet been
                // replaced from supportPayList here. Moving the assignment below above this call
                // would change the result.
                setIsRestrictOneCardNoUsed();
            }
            if(!CommonUtil.isListEmpty(mCacheBean.supportPayList)){
                mSupportPayTypes=mCacheBean.supportPayList;
                // With more than one supported pay type, the one-card restriction is always
                // cleared, whatever was computed above.
                if(mSupportPayTypes.size()>1){
                    isRestrictOneCardNoUsed = false;
                }
            }
        }

        // Runs after the default selection is applied, so the limit reflects the default card.
        checkCardAmountLimit();


    }

    private void setIsRestrictOneCardNoUsed(){
        // Restricted only when the one-card rule applies and no used-bank list exists (null or
        // empty).
        isRestrictOneCardNoUsed = isOneCreditAndDebit() && (CommonUtil.isListEmpty(mCacheBean.bankListOfUsed));
    }

    private boolean isOneCreditAndDebit(){
        boolean isRestrictCreditCardNoUsed = false;
        boolean isRestrictDebitCardNoUsed = false;
        if(mCacheBean != null){
            isRestrictCreditCardNoUsed = PayUtil.isRestrictOneCard(true,mCacheBean); //限制单张信用卡
            isRestrictDebitCardNoUsed = PayUtil.isRestrictOneCard(false,mCacheBean); //限制单张借记卡
        }else{
            return false;
        }

        boolean isUniqueClickPayType = false;

                // Two independent ifs. Either pairing alone sets the result: the credit-card
                // restriction without pay type 2, or the debit-card restriction without pay type
                // 1.
                if(isRestrictCreditCardNoUsed && !PayUtil.isSupportPayType(2,mSupportPayTypes)){

                    isUniqueClickPayType = true;
                }if(isRestrictDebitCardNoUsed && !PayUtil.isSupportPayType(1,mSupportPayTypes)){

                    isUniqueClickPayType = true;
                }



        return  isUniqueClickPayType;

    }


    public OnBankSelectListener getBankSelectListener() {
        return mOnBankSelectListener;
    }

    public View.OnClickListener getPayTypeSelectListener() { return mPayTypeSelectListener; }


    @Override
    public View getCustomerView(String tag) {

        // tag must be non-null here. The later branches compare with the literal first and
        // tolerate null.
        if(tag.equals("cash_pay_notice")){
            PayNoticeDialog payNoticeDialog = new PayNoticeDialog(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfoUtil.a(200), Gravity.CENTER);
            params.leftMargin = DeviceInfoUtil.a(15);
            params.rightMargin = DeviceInfoUtil.a(15);
            payNoticeDialog.setLayoutParams(params);
            payNoticeDialog.setOnSubmitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendVeryfyPayInfo(false, 16);

                }
            });
            payNoticeDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(), "cash_pay_notice");
                }
            });

            SpannableString cashNotice = new SpannableString(mCacheBean.cashPayNotice);
            cashNotice.setSpan(new TextAppearanceSpan(getActivity(), R.style.pay_text_14_666666), 0, cashNotice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            payNoticeDialog.setTitleNotice(getString(R.string.creditcard_cash_pay_notice));

            int leftAndtoprightPaddingNotice = FoundationContextHolder.getApplication().getResources().getDimensionPixelOffset(R.dimen.DP_7);
            payNoticeDialog.setNoticeContent(cashNotice, leftAndtoprightPaddingNotice, leftAndtoprightPaddingNotice);

            payNoticeDialog.setDialogTitle(getString(R.string.creditcard_cash_pay));
            payNoticeDialog.setSubmitBtnText("确认使用线下付款");
            return payNoticeDialog;
        } else  if(tag.equals("integral_guarantee_notice")){
            StringBuilder sb = new StringBuilder();

            String prefix = PayResourcesUtilKt.getString(R.string.pay_integral_guarantee_notice_prefix);


            // The amount is padded with one space on each side, and the orange span covers the
            // padding too. Example: prefix of length 6 and integral " 300 " of length 5 give black
            // 0..6, orange 6..11, black from 11 to the end.
            String integral = " " + mCacheBean.integralGuaranteeAmount + " ";
            String postfix = PayResourcesUtilKt.getString(R.string.pay_integral_guarantee_notice_postfix);

            sb.append(prefix);
            sb.append(integral);
            sb.append(postfix);

            SpannableString integralPayNotice = new SpannableString(sb.toString());

            integralPayNotice.setSpan(new TextAppearanceSpan(getActivity(), R.style.pay_text_14_000000), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            integralPayNotice.setSpan(new TextAppearanceSpan(getActivity(), R.style.pay_text_14_ff6600), prefix.length(), prefix.length() + integral.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            integralPayNotice.setSpan(new TextAppearanceSpan(getActivity(), R.style.pay_text_14_000000), prefix.length() + integral.length(), prefix.length() + integral.length() + postfix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);



            PayNoticeDialog payNoticeDialog = new PayNoticeDialog(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfoUtil.a(180), Gravity.CENTER);
            params.leftMargin = DeviceInfoUtil.a(15);
            params.rightMargin = DeviceInfoUtil.a(15);
            payNoticeDialog.setLayoutParams(params);
            payNoticeDialog.setNoticeContent(integralPayNotice);
            payNoticeDialog.setDialogTitle("积分担保");
            payNoticeDialog.setSubmitBtnText("确认使用积分担保");
            payNoticeDialog.setOnSubmitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    go2IntegralGuarantee(false);
                }
            });

            payNoticeDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(), "integral_guarantee_notice");
                }
            });

            return payNoticeDialog;
        } else if(tag.equals("currency_select_notice")){
            PayCurrencySelectDialog payCurrencySelectDialog = new PayCurrencySelectDialog(getContext());
            payCurrencySelectDialog.setCurrencySelectVisible(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCacheBean.paymentRateInfoModel.currencySelect = payCurrencySelectDialog.getSelectCurrency();
                    // The logged fee is the value before the override below. A fee of zero or less
                    // leaves foreignCardFee unchanged.
                    PayLogTraceUtil.logTrace("o_pay_card_foreign_fee_add", Pair.create("foreignCardFee", mCacheBean.foreignCardFee.priceValue + ""));
                    if (fee > 0) {
                        mCacheBean.foreignCardFee.priceValue = fee;
                    }
                    // Payment starts before the dialog is removed.
                    pay();
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(), "currency_select_notice");
                }
            });
            payCurrencySelectDialog.setCopywriter(mCacheBean.paymentRateInfoModel.payDisplaySettingsList,mCacheBean.foreignCardCharge,fee);
            payCurrencySelectDialog.setCurrencySelectInfo(mCacheBean.paymentRateInfoModel.payTransInformationList);
            payCurrencySelectDialog.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countLogCode("c_pay_foreign_dcccancel");
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(), "currency_select_notice");
                }
            });
            return payCurrencySelectDialog;
        } else if ("paytype_select".equals(tag)) {
            return new PayTypeSelectDialogCreator(this, mCacheBean, this, mPayTypeSelectListener).createPayTypeSelectDialog("paytype_select");
        } else if ("paytype_select_without_anim".equals(tag)) {
            return new PayTypeSelectDialogCreator(this, mCacheBean, this, mPayTypeSelectListener).createPayTypeSelectDialog("paytype_select_without_anim", false, true);
        } else if ("thirdpay_giftcard_notice".equals(tag)) {
            return mThirdPayWithGiftCardDialog;
        } else if ("payment_notice".equals(tag)) {
            PayPaymentNoticeDialog payPaymentNoticeDialog = new PayPaymentNoticeDialog(getContext(), getFragmentManager(), "payment_notice");
            payPaymentNoticeDialog.setTvPaymentNoticeContent(mCacheBean.paymentNoticeContent);
            return payPaymentNoticeDialog;
        }
        return null;
    }

    private boolean isInterceptThirdReSubmitToNonBankCard(int payType) {
        // Card pay types 2 and 1 are never intercepted. Every other type is decided by
        // PayReSubmitUtil.
        if(payType == 2 ||
                payType == 1) {
            return false;
        }

        return PayReSubmitUtil.isInterceptThirdReSubmit(mCacheBean, this);

    }

    /**
     * 处理从BankList回来的支付方式选择,设置pay cache的数据然后通知updateSelectPayData
     *
     * @param cardInfo        用户点击的CardView
     * @param isFromList      是否从CardList回来的
     * @param diff            差异
     * @param goToCardHalfFragment goToCardHalfFragment
     */
    @Override
    public void onBankSelected(@Nullable CreditCardViewItemModel cardInfo, boolean isFromList, @Nullable PDiscountInformationModel diff, boolean goToCardHalfFragment) {
        if (cardInfo != null) {

            checkCardAmountLimit(cardInfo);
            PaymentCardTypeCategoryEnum cardTypeCategoryEnum = cardInfo.cardTypeCategory;
            PayInfoModel mPayInfoModel = new PayInfoModel();
            if (null != cardTypeCategoryEnum) {
                mPayInfoModel.selectPayType = 2;
                // Bit 0 of cardStatusBitMap picks between an existing card, which is checked or
                // updated by expiry, and ADD. An expiry state outside the three listed leaves the
                // operate enum as it was.
                if((cardInfo.cardStatusBitMap & 1) == 1){
                    if(cardInfo.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.NORMAL){
                        updateOperateEnum(PayCardOperateEnum.CHECK);
                    }else if(cardInfo.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.EXPIRED){
                        updateOperateEnum(PayCardOperateEnum.UPDATE);
                    }else if(cardInfo.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.GOINGEXPIRED){
                        updateOperateEnum(PayCardOperateEnum.CHECK);
                    }
                }else{
                    updateOperateEnum(PayCardOperateEnum.ADD);
                }

                // The one-card restriction forces ADD, overriding the choice above.
                if(isRestrictOneCardNoUsed){
                    updateOperateEnum(PayCardOperateEnum.ADD);
                }
            }

            // The selection keeps a clone rather than the list's own instance.
            mPayInfoModel.selectCardModel = cardInfo.clone();
            mPayInfoModel.brandId = cardInfo.brandId;
            updateSelectPayData(mPayInfoModel);

            updateInfoBar(mPayInfoModel);
            // The card half screen opens 500 ms later through mHandler, and not at all while the
            // points layout is visible.
            if (goToCardHalfFragment && (null == pointLayout || !pointLayout.isShown())) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        go2CardHalfFragment(0, true);
                    }
                }, 500);
            }
        }
    }

    /**
     * Applies the top-discount check state, then refreshes the bar with both flags false.
     */
    private void updateInfoBar(PayInfoModel mPayInfoModel) {
        // The discount item is marked checked only when the selection came from the top discount
        // entry.
        if (mClickFromTopDiscount) {
            if (mDiscountViewHolder != null) {
                mDiscountViewHolder.setClickedItemViewChecked(true);
            }
        }

        updateInfoBar(mPayInfoModel, false, false);
    }



}
