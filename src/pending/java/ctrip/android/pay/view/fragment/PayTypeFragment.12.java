package ctrip.android.pay.view.fragment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.Spans;
import ctrip.android.pay.business.amount.CostAmount;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.bankcard.constant.HalfFragmentTag;
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment;
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil;
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtilKt;
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PaySpanFormatter;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.presenter.DefaultPayTypePresenter;
import ctrip.android.pay.presenter.PayDiscountPresenter;
import ctrip.android.pay.presenter.PayOrdinaryPasswordPresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.PayTypePointInfoView;
import ctrip.android.pay.view.commonview.ordersummary.PayOrderSummaryController;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.handle.PayQueryResultHandle;
import ctrip.android.pay.view.iview.IGoDescriptionView;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.android.pay.view.utils.PaymentUtil;
import ctrip.android.pay.view.utils.RichVerificationHelper;
import ctrip.android.pay.view.viewholder.PayPointViewHolder;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 支付方式Fragment
 */

public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback, IOrdinayPaySmsCodeCallback,
        ISmsCodeCallback, IPayFaceAuthView, IOnKeyBackEvent, IThirdPayStatus,
        OnBankSelectListener, ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>,
        IProcessPayFail, CardBinFragment.OnCardbinFinishClickListener, IGoDescriptionView, IPayTypeCallback,
        PayTypeContentScrollView.OnScrollListener,
        CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {

    private View rootView;
    private LinearLayout llPayTypeParent;
    private CtripTitleView ctvTitle;
    private LinearLayout llOrderSummaryTV;
    private TextView tvPayRemind;
    protected PayCardOperateEnum operateEnum;

    //营销券
    private LinearLayout mCouponTipParent;


    //debit券不可直接使用的提示
    private View mRestrictView;
    private SVGImageView mSVGRestrictView;
    private TextView mTvRestrictView;

    //积分
    private PayTypePointInfoView pointLayout;
    private View llpointLayout;
    private View mBottomView = null;

    private List<Integer> mSupportPayTypes = new ArrayList<>();

    private DefaultPayTypePresenter mDefaultPayTypePresenter;//默认支付方式的数据抽出

    private PayTypeContentScrollView payTypeContentScrollView;//内容滚动view


    //第三方支付
    private CtripBaseDialogFragmentV2 mThirdPayProgressDialog;
    private PayTypeHandler mHandler = null;
    private PayQueryResultHandle mPayQueryResultHandle = null;
    private PayOrdinaryPasswordPresenter mPayOrdinaryPasswordPresenter = null;
    private String mProcessText = "";


    private PayPointViewHolder pointViewHolder;

    private void sendPayServer(BasicUseTypeEnum payType, String process) {

        // This is stored before showLoading, because the full progress dialog uses mProcessText as
        // its text.
        mProcessText = process;
        // 组装接口提交参数
        mCacheBean.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(mCacheBean);
        if (mDefaultPayTypePresenter != null) {
            mCacheBean.orderSubmitPaymentModel.discount = mDefaultPayTypePresenter.getCurrentDiscountInformationModel();
        }
        // Points are submitted only while the point layout is visible. A hidden layout sends 0, so
        // an earlier selection that is no longer shown is not submitted.
        if (pointViewHolder != null && pointLayout.isShown()) {
            mCacheBean.orderSubmitPaymentModel.usedPointAmount = pointViewHolder.getUsedPointAmount();
        } else {
            mCacheBean.orderSubmitPaymentModel.usedPointAmount = 0;
        }
        // The query-result flags are cleared before the new request, so its result is not read
        // against the previous request's state.
        resetRequestPayTag();
        showLoading();

        PaymentSOTPClient.sendVerifyPaymentInfo(PayTypeFragment.this.getContext(), mCacheBean, payType,
                mCacheBean.orderSubmitPaymentModel, mCacheBean.pageTypeBusiness,
                ctripServerInterfaceNormalForPay2, null, "", mCacheBean.timeout);
    }

    private void showPaySuccessAnim(Fragment fragment, CtripDialogHandleEvent callBack) {
        if (fragment instanceof PayBaseHalfScreenFragment) {
            ((PayBaseHalfScreenFragment) fragment).setPaySuccessCallBack(callBack);
            ((PayBaseHalfScreenFragment) fragment).showHookIcon();
        }
    }

    private void hideBtnLoading() {
        if (getFragmentManager() == null) {
            return;
        }
        // Either fragment may be absent. A null fails the instanceof check in hideLoading and is
        // skipped.
        Fragment currencyFragment = getFragmentManager().findFragmentByTag(HalfFragmentTag.INSTANCE.getPayCurrencySelectFragment_TAG());
        Fragment card = getFragmentManager().findFragmentByTag(HalfFragmentTag.INSTANCE.getPayCardHalfFragment_TAG());
        hideLoading(currencyFragment);
        hideLoading(card);
    }

    private void updatePayHalfScreenBtn() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) return;
        PayCardHalfFragment payCardHalfFragment = (PayCardHalfFragment) fragmentManager.findFragmentByTag(HalfFragmentTag.INSTANCE.getPayCardHalfFragment_TAG());
        if (payCardHalfFragment != null) {
            payCardHalfFragment.updateHalfScreenSubmitBtn();
        }
    }

    private boolean showBtnLoading() {
        if (getFragmentManager() == null) {
            return false;
        }
        Fragment currencyFragment = getFragmentManager().findFragmentByTag(HalfFragmentTag.INSTANCE.getPayCurrencySelectFragment_TAG());
        Fragment card = getFragmentManager().findFragmentByTag(HalfFragmentTag.INSTANCE.getPayCardHalfFragment_TAG());
        // Both lookups always run, so when both fragments are half-screen fragments, both show
        // loading. The result is true if either one did.
        boolean isBtnLoadingShow = showBtnLoadingByFragment(currencyFragment);
        boolean isBtnLoadingShow2 = showBtnLoadingByFragment(card);
        if (isBtnLoadingShow) {
            return true;
        } else if (isBtnLoadingShow2) {
            return true;
        } else {
            return false;
        }

    }

    private void hideLoading(Fragment fragment) {
        if (fragment instanceof PayBaseHalfScreenFragment) {
            ((PayBaseHalfScreenFragment) fragment).hidePayLoading();
        }
    }

    private boolean showBtnLoadingByFragment(Fragment fragment) {
        if (fragment instanceof PayBaseHalfScreenFragment) {
            ((PayBaseHalfScreenFragment) fragment).showPayLoading();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only one loading form is shown, in this priority order: the password presenter's progress,
     * then the half-screen button loading, then nothing while the SMS verification fragment is
     * showing, and the full progress dialog only if none of these apply.
     */
    private void showLoading() {
        boolean isPasswordFragmentShow = isHalfPasswordFragmentShowing();
        // If the password fragment is showing but its presenter is null, the checks fall through
        // to the half-screen options.
        if (isPasswordFragmentShow) {
            if (mPayOrdinaryPasswordPresenter != null && mPayOrdinaryPasswordPresenter.getPayPasswordPresenter() != null) {
                mPayOrdinaryPasswordPresenter.getPayPasswordPresenter().showProgress();
                return;
            }
        }

        //半屏loading控制
        boolean result = showBtnLoading();
        if (result) {
            return;
        }

        //富鉴权loading控制
        if (RichVerificationHelper.isSmsVerificationFragmentShowing(getFragmentManager())) {
            return;
        }

        showPayProgressDialog(mProcessText);
    }

    private boolean isHalfPasswordFragmentShowing() {
        Boolean isPasswordFragmentShow = PayHalfScreenUtilKt.isHalfPasswordFragmentShowing(
                getFragmentManager());

        // The Kotlin helper may return null, which counts as not showing.
        return isPasswordFragmentShow != null && isPasswordFragmentShow;
    }

    private void resetRequestPayTag() {
        if (mPayQueryResultHandle != null) {
            mPayQueryResultHandle.mIsThirdPayRequestSuccess = false;
            mPayQueryResultHandle.mIsCardPayRequest = false;
        }
    }

    private void initPayQueryResultHandle() {
        // The handle is created lazily, only once, and then reused.
        if (mPayQueryResultHandle == null) {
            mPayQueryResultHandle = new PayQueryResultHandle(this, mCacheBean);
        }
    }

    @Override
    public void go2CardBinWithDiscount(@Nullable PDiscountInformationModel discountModel, @Nullable CharSequence discountInfo, int requestCode, boolean isAgreeLoan) {
        getGoToCardBinPresenter().go2CardBinWithDiscount(discountModel, discountInfo, requestCode, isAgreeLoan);
    }

    private void removeFragment(String fragmentTag) {
        // Empty tags and tags with no matching fragment are ignored.
        if (TextUtils.isEmpty(fragmentTag)) {
            return;
        }
        if (getFragmentManager() != null && getFragmentManager().findFragmentByTag(fragmentTag) != null) {
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), getFragmentManager().findFragmentByTag(fragmentTag));
        }
    }

    private void thirdPayRoute(PayInfoModel payInfoModel, PDiscountInformationModel currentDiscountModel) {
        // A direct submit happens only when no gift-card amount is used and no discount is
        // selected. A used gift-card amount with the pay-type list visible shows a notice first.
        // Any other combination does nothing here.
        if (mCacheBean.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee() <= 0
                && currentDiscountModel == null) {
            excuteSubmit(payInfoModel);
        } else if (mCacheBean.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee() > 0
                && llPayTypeParent.getVisibility() == View.VISIBLE) {
            showThirdPayWithGiftCardNotice(payInfoModel);
        }

    }

    private void refreshPayLayout() {
        int supportPayType = mCacheBean.supportPayType;
        payTypeContentScrollView.setVisibility(View.VISIBLE);
        setTitleRightButton();
        // A value of 1 or less hides the pay-type list. Otherwise isNeedShowMore chooses between
        // needShowPayList and mSupportPayTypes.
        if (supportPayType > 1) {
            llPayTypeParent.setVisibility(View.VISIBLE);
            if (mCacheBean.isNeedShowMore) {
                setPayLayout(mCacheBean.needShowPayList, mCacheBean.isNeedShowMore);
            } else {
                setPayLayout(mSupportPayTypes, mCacheBean.isNeedShowMore);
            }
        } else {
            llPayTypeParent.setVisibility(View.GONE);
        }
    }

    private void setTitleRightButton() {
        if (PaymentUtil.isBlockHelpIcon(mCacheBean.merchantSupport)) {
            ctvTitle.setTitleButtonEnable(false);
        } else {
            IconFontView paytypeHelpButton = new IconFontView(getContext());
            paytypeHelpButton.setText("\ue01f");
            paytypeHelpButton.setTextColor(PayResourcesUtilKt.getColor(R.color.pay_color_333333));
            paytypeHelpButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
            ctvTitle.setTitleBtnView(paytypeHelpButton, 24, 24);
            // This must come after setTitleBtnView, and the cast expects RelativeLayout params.
            RelativeLayout.LayoutParams layoutParamsHelp = (RelativeLayout.LayoutParams) paytypeHelpButton.getLayoutParams();
            layoutParamsHelp.rightMargin = DeviceInfoUtil.a(15.0f);
        }
    }

    private void setOrderSummary() {
        PayOrderSummaryController controller = new PayOrderSummaryController(llOrderSummaryTV, getContext(), mCacheBean.payCustomTitleModels, mCacheBean.orderInfoModel.orderDesc, mCacheBean.paytoSubTitle);
    }

    private void setPayRemind() {
        SpannableStringBuilder payRemind = Spans.genSpannableString(mCacheBean.payRemindModels);
        // The stub is inflated only when there is remind text, so tvPayRemind stays null
        // otherwise.
        if (!Spans.isEmpty(payRemind)) {
            // A ViewStub inflates once and then leaves the hierarchy, so this runs at most once
            // per root view.
            ViewStub viewStub = rootView.findViewById(R.id.vs_order_remind);
            tvPayRemind = (TextView) viewStub.inflate();
            tvPayRemind.setText(payRemind);
        }
    }

    private void setMyAccountTip() {
        // Without account info, the stub stays uninflated.
        if (mCacheBean.myAccountInfo == null) {
            return;
        }
        ViewStub myAccountStub = rootView.findViewById(R.id.pay_my_account);
        String textTemplate = mCacheBean.getStringFromTextList("31000102-MyAccount-PayTip");
        // The name fills "{0}" and is also passed as the highlighted part. For example, with the
        // template "Pay as {0}" and the name "A", the result is "Pay as A" with "A" in the special
        // colour.
        Spanned myAccountTip = PaySpanFormatter.Companion.getBuilder(new PaySpanFormatter.PaySpanFormatStyles())
                .setNormalColor(FoundationContextHolder.context, R.color.pay_color_474747)
                .setSpecialColor(FoundationContextHolder.context, R.color.pay_color_ff6c3f)
                .format(textTemplate.replace("{0}", mCacheBean.myAccountInfo.name), mCacheBean.myAccountInfo.name);
        TextView myAccountTipHolder = (TextView) myAccountStub.inflate();
        myAccountTipHolder.setText(myAccountTip);
    }

    private void inflateRestrictView() {
        ViewStub viewStub = rootView.findViewById(R.id.pay_viewstub_restrict);
        // After the first inflate the stub is gone, so later calls keep the views found earlier.
        if (viewStub != null) {
            View view = viewStub.inflate();
            mRestrictView = view.findViewById(R.id.pay_ll_restrict_card_layout);
            mSVGRestrictView = (SVGImageView) view.findViewById(R.id.pay_svg_restrict_card);
            mTvRestrictView = (TextView) view.findViewById(R.id.pay_restrict_card_layout);
        }
    }

    private void sendGetCashPayNoticeService() {
        if (PaymentType.containPayType(mCacheBean.supportPayType, 16)) {
            PaymentSOTPClient.INSTANCE.sendQuerySubPayInfo(mCacheBean, mCacheBean.busType, new OrderSubmitPaymentModel(), 3);
        }
    }

    /**
     * Returns true only when the card supports points. The holder is created once and then reused
     * for later cards.
     */
    private boolean handlePointView(CreditCardViewItemModel cardModel, boolean priceChanged) {
        if (cardModel.pointInfo.pointSupported) {
            mBottomView = pointLayout;
            if (llpointLayout != null) {
                llpointLayout.setVisibility(View.VISIBLE);
            }
            if (pointViewHolder == null) {
                pointViewHolder = new PayPointViewHolder(pointLayout, mPointAbility, mCacheBean);
            }
            pointViewHolder.setCardModel(cardModel);
            // The point amount is based on what is still to pay after the gift card.
            pointViewHolder.setCardAmount(mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue);
            pointViewHolder.setPriceChanged(priceChanged);
            pointViewHolder.render();
            return true;
        } else {
            if (llpointLayout != null) {
                llpointLayout.setVisibility(View.GONE);
            }
            // If points are unsupported, the card model is cleared and the used point amount is
            // reset to 0, so no earlier point use carries over.
            if (pointViewHolder != null) {
                pointViewHolder.setCardModel(null);
            }
            CostAmount.Companion.getInstance().pointUsedAmount(0);
        }
        return false;
    }

    private void updateOperateEnum(PayCardOperateEnum operateEnum) {
        this.operateEnum = operateEnum;
        // isNewCard is derived from operateEnum, so always change operateEnum through this method
        // to keep the two in sync.
        mCacheBean.cardViewPageModel.isNewCard = BusinessCardUtil.INSTANCE.isNewCard(this.operateEnum);
    }

    private void pointSwitchOff() {
        // The switch is turned off only when it is shown and checked.
        if (pointLayout != null && pointLayout.isShown() && pointLayout.getSwitch().isChecked()) {
            pointLayout.getSwitch().setChecked(false);
        }
    }

    private boolean isPointChecked() {
        return pointLayout.isShown() && pointLayout.getSwitch().isChecked();
    }

    //show discount dialog with callback
    @Override
    public void showDiscountAlertHandler(CharSequence supportChannel, ArrayList<PDiscountInformationModel> models, final CtripDialogHandleEvent callback) {
        // The discount item is removed and the half-screen button refreshed before the alert
        // opens.
        removeDiscountItem();
        updatePayHalfScreenBtn();
        showDiscountAlert(supportChannel, models, new PayDiscountPresenter.DiscountCallbackAdapter() {
            @Override
            public void onContinue() {
                // Continuing gives up the discount before the caller's callback runs.
                gaveUpDiscount();
                if (callback != null) {
                    callback.callBack();
                }
            }

            @Override
            public void onChooseDiscount(@NotNull PDiscountInformationModel info) {
                updateCouponViews(info);
                // Choosing a discount turns points off.
                pointSwitchOff();
                if (callback != null) {
                    callback.callBack();
                }
            }

            @Override
            public void onCancel() {
                // Cancelling closes every half-screen fragment and does not call the callback.
                PayHalfScreenUtilKt.removeHalfScreenAllFragment(getFragmentManager());
            }
        }, 2, -1);
    }

    private void go2VerifySmsFragment() {
        RichVerificationHelper.go2VerifySmsFragment(mCacheBean, mCacheBean.cardViewPageModel, mSmsVerifyCallback, getFragmentManager());

    }

    @Override
    @Nullable
    public PDiscountInformationModel getCurrentDiscountInformationModel() {
        // When the coupon tip is hidden, there is no current discount, even if the presenter still
        // holds one.
        if (mCouponTipParent != null && mCouponTipParent.getVisibility() == View.GONE) {
            return null;
        }
        return mDefaultPayTypePresenter != null ?
                mDefaultPayTypePresenter.getCurrentDiscountInformationModel() : null;
    }

    @Override
    public void updateUsedPointAmount() {
        // This uses the same visibility rule as sendPayServer, but writes to the cache bean's
        // usedPointAmount.
        if (pointViewHolder != null && pointLayout.isShown()) {
            mCacheBean.usedPointAmount = pointViewHolder.getUsedPointAmount();
        } else {
            mCacheBean.usedPointAmount = 0;
        }
    }

    @Override
    @Nullable
    public PaymentCacheBean getPaymentCacheBean() {
        return mCacheBean;
    }

    private void showPayProgressDialog(String process) {
        // Any earlier loading state and any queued delayed dismiss are cleared first, so only one
        // progress dialog exists at a time.
        dismissPayProgressDialog();
        createPayIconProgressDialog(process);
    }

    /**
     * 创建圆圈动画的dialog
     */
    private void createPayIconProgressDialog(String process) {
        mThirdPayProgressDialog = PayUtil.showProcess(getActivity(), "ThirdPayProgressTag", false, process);
    }

    private void dismissPayProgressDialogDelay(int delay) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(
                    PayTypeHandler.MSG_DISMISS_PROGRESS,
                    15000L);
        }
    }

    private void dismissPayProgressDialog() {
        if (mPayOrdinaryPasswordPresenter != null && mPayOrdinaryPasswordPresenter.getPayPasswordPresenter() != null) {
            mPayOrdinaryPasswordPresenter.getPayPasswordPresenter().dismissProgress();
        }
        PayCustomDialogUtilKt.dismissCustomLoading(getFragmentManager());
        hideBtnLoading();
        // Pending dismiss messages are removed here. showPayProgressDialog dismisses before it
        // creates a new dialog, so an old delayed message cannot close a dialog opened later.
        if (mHandler != null && mHandler.hasMessages(PayTypeHandler.MSG_DISMISS_PROGRESS)) {
            mHandler.removeMessages(PayTypeHandler.MSG_DISMISS_PROGRESS);
        }
        if (mThirdPayProgressDialog != null) {
            mThirdPayProgressDialog.dismissSelf();
        }
    }

    /**
     * The handler is static and holds the fragment only through a WeakReference, so a pending
     * delayed message does not keep the fragment alive. Messages that arrive after the fragment is
     * collected are dropped.
     */
    private static class PayTypeHandler extends Handler {
        /**
         * The value is 0x1 << 12 = 4096. The same code both schedules the delayed dismiss and
         * cancels it in dismissPayProgressDialog, so those two places must keep using this
         * constant.
         */
        private static final int MSG_DISMISS_PROGRESS = 0x1 << 12;
        private WeakReference<PayTypeFragment> mFragmentWeakReference = null;

        public PayTypeHandler(PayTypeFragment paytypeFragment) {
            this.mFragmentWeakReference = new WeakReference<>(paytypeFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mFragmentWeakReference == null) {
                return;
            }
            PayTypeFragment mDialogContext = mFragmentWeakReference.get();
            if (mDialogContext == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DISMISS_PROGRESS:
                    mDialogContext.dismissPayProgressDialog();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // Only this tag, compared ignoring case, opens the pay-type selection dialog. Other
        // negative clicks do nothing.
        if (tag.equalsIgnoreCase("tag_install_wechat_change")) {
            PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", getFragmentManager(), this, getActivity());
        }
    }
}
