package ctrip.android.pay.view.fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.IBindCardCallback;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.callback.ResultCallback;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.service.PaymentNoticeResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.util.ThirdPayUtilsKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.presenter.DefaultPayTypePresenter;
import ctrip.android.pay.presenter.PayBalanceNotEnoughPresenter;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView;
import ctrip.android.pay.view.commonview.TakeSpendView;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.iview.IGoDescriptionView;
import ctrip.android.pay.view.listener.FragmentPointAbility;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.android.pay.view.utils.RichVerificationHelper;
import ctrip.android.pay.view.viewholder.DiscountViewHolder;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.comm.SotpClient;
import ctrip.common.util.ClickThrottle;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 收銀臺透出頁
 */
public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback,
        IOrdinayPaySmsCodeCallback,ISmsCodeCallback,IPayFaceAuthView,
        IOnKeyBackEvent, IThirdPayStatus, OnBankSelectListener, ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>,
        IProcessPayFail, CardBinFragment.OnCardbinFinishClickListener, IGoDescriptionView,
        IPayTypeCallback, PayTypeContentScrollView.OnScrollListener,
        CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {

    private LinearLayout llPayType; //支付方式布局
    protected View.OnClickListener mPayTypeSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(ClickThrottle.isRapidCall()){
                return;
            }
            // The tag must hold an Integer pay-type code; a null or non-Integer tag throws here
            // before any routing.
            int tagValue = (int) v.getTag();
            // A click counts as a change when the view is not a direct child of llPayType; this
            // picks the "change" or "payway" log code and decides whether the re-submit check
            // applies.
            boolean isChange = v.getParent() != llPayType;
            // Only clicks from the home list are checked for third-party re-submit interception.
            if(!isChange && isInterceptThirdReSubmitToNonBankCard(tagValue)){
                return;
            }
            // Tags 1 and 2 both open card selection; only the first argument differs, true for 1
            // and false for 2. The result callback is read from the view tag under
            // pay_select_pay_callback.
            if (1 == tagValue) {
                countLogCode(isChange ? "c_pay_change_cc" : "c_pay_payway_cc");
                getGoToCardBinPresenter().selectBankCard(true, (ResultCallback) v.getTag(R.id.pay_select_pay_callback), false, PayTypeFragment.this);
            } else if (2 == tagValue) {
                countLogCode(isChange ? "c_pay_change_dc" : "c_pay_payway_dc");
                getGoToCardBinPresenter().selectBankCard(false, (ResultCallback) v.getTag(R.id.pay_select_pay_callback), false, PayTypeFragment.this);
            } else {
                if(mCacheBean.selectPayInfo.selectPayType == 512 && 12 == tagValue){//当前选择贷款付，再点贷款，不相应任何事件
                    return;
                }
                // Tag 4 needs WeChat installed. The alert tag differs for change clicks so the two
                // dialogs can be told apart.
                if(tagValue == 4 && !ThirdPayUtilsKt.isWXpayInstalled()){
                    PayUtil.showWeChatIsNotInstallAlert(getActivity().getSupportFragmentManager(), isChange ? "tag_install_wechat_change" : "tag_install_wechat",
                            PayTypeFragment.this);
                    return;
                }
                if(99 == tagValue){
                    // The presenter is created once and reused for later clicks.
                    if(null == helpPayPresenter){
                        helpPayPresenter = PayBalanceNotEnoughPresenter.Companion.newInstance(getContext(),mCacheBean,PayTypeFragment.this);
                    }
                    // When the presenter handles the scene itself, the help-pay page is not
                    // opened.
                    if(helpPayPresenter.handleSpecialScene("paytype_select_without_anim"))return;
                    WeChatHelpPayFragment fragment = WeChatHelpPayFragment.Companion.newInstance(mCacheBean, new WeChatHelpPayFragment.WeChatHelpPayInterface() {
                        @Override
                        public void onExist(boolean isNeedPay) {
                            if (isNeedPay) {
                                if(viewTakeSpend != null){
                                    viewTakeSpend.setVisibility(View.GONE);
                                }
                                reloadSelectInfoBar(16384, "WechatScanCode");
                            }else{
                                PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select_without_anim",getFragmentManager(),PayTypeFragment.this, getActivity());
                            }
                        }
                    });
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, WeChatHelpPayFragment.Companion.getTAG());
                    return;
                }
                // The take-spend view is hidden before switching to any non-card type.
                if(viewTakeSpend != null){
                    viewTakeSpend.setVisibility(View.GONE);
                }
                // An empty model is the default. A tag that matches no branch below still reaches
                // updateSelectPayData and updateInfoBar with it.
                PayInfoModel payInfoModel = new PayInfoModel();
                ThirdPayViewModel thirdPayViewModel = mCacheBean.getThirdPayViewModel(tagValue);
                if (null != thirdPayViewModel) {
                    // If the third-party type is unsupported, the method returns before the
                    // selection or the log changes.
                    if(!isSupportThirdPay(tagValue)){
                        return;
                    }
                    mCacheBean.selectThirdPayViewModel = thirdPayViewModel;
                    countLogCode(isChange ? thirdPayViewModel.changelogCode : thirdPayViewModel.payWaylogCode);
                    payInfoModel = new PayInfoModel(thirdPayViewModel.payType, null,
                            null == thirdPayViewModel.infoModel ? "" : thirdPayViewModel.infoModel.brandId);
                    updateSelectPayData(payInfoModel);
                    //更新自营营销首页的权益栏
                    if(mDefaultPayTypePresenter != null){
                        mDefaultPayTypePresenter.updateDiscountInformationModel(thirdPayViewModel.payType);
                    }
                    // The third-party path also falls through to the shared updates below, so
                    // updateSelectPayData runs again with the same model.
                    thirdPayRoute(payInfoModel, getShowCouponModel(true));
                } else {
                    // Tag 12 is not part of the else-if chain that follows. It only sets the model
                    // and the stage-reload flag, then falls through to the shared update at the
                    // end.
                    if(12 == tagValue){
                        countLogCode(isChange ? "c_pay_change_loanpay" : "c_pay_payway_loanpay");
                        payInfoModel = new PayInfoModel(512, null, "LoanPay");
                        needReloadStage = true;
                    }
                    // Tags 6 and 5 submit immediately, and the selection and info bar are still
                    // updated afterwards.
                    if(6 == tagValue){//积分担保
                        countLogCode(isChange ? "c_pay_change_integral_guarantee" : "c_pay_payway_integral_guarantee");
                        payInfoModel = new PayInfoModel(128, null, "CreditsGuarantee");
                        excuteSubmit(payInfoModel);
                    } else if(5 == tagValue){//现金支付
                        countLogCode(isChange ? "c_pay_change_cash" : "c_pay_payway_cash");
                        payInfoModel = new PayInfoModel(16, null, "Cash");
                        excuteSubmit(payInfoModel);
                    }
                }
                updateSelectPayData(payInfoModel);
                updateInfoBar(payInfoModel);
            }
        }
    };
    private PayBalanceNotEnoughPresenter helpPayPresenter;

    /**
     * 绑卡成功回调
     */
    private IBindCardCallback mBindCardCallback = new IBindCardCallback() {
        @Override
        public void onBindCardSuccess(@Nullable CreditCardViewItemModel creditCardViewItemModel) {
            // A newly bound card is handled as a bank selection with all extra flags off.
            onBankSelected(creditCardViewItemModel, false, null ,false);
        }

        @Override
        public boolean getIsPointChecked() {
            return isPointChecked();
        }
    };
    private boolean isShowPaymentNoticeDialog;
    private boolean isShowPaymentNoticeBanner;
    private int paymentNoticeYPosition;
    private ViewGroup includePaymentNoticeViewGroup;

    /**
     * 支付成功回调
     */
    private CtripDialogHandleEvent mPaySuccessCallback = new CtripDialogHandleEvent() {
        @Override
        public void callBack() {
            processSuccess();
        }
    };
    /**
     * 积分营销相关能力
     */
    private FragmentPointAbility mPointAbility = new FragmentPointAbility() {
        @Override
        public void onBindCardSuccess(@Nullable CreditCardViewItemModel creditCardViewItemModel) {
            // This delegates to the shared bind-card callback so both paths behave the same.
            mBindCardCallback.onBindCardSuccess(creditCardViewItemModel);
        }

        @Override
        public void updateDiscount(boolean isClickUse, long integrateAmount) {
            if(mDefaultPayTypePresenter == null) return;
            // Turning the discount back on refreshes only when a current discount exists. Turning
            // it off always refreshes.
            if(!isClickUse){
                mDefaultPayTypePresenter.setForceDisabledDiscount(false);
                if(mDefaultPayTypePresenter.getCurrentDiscountInformationModel() == null) return;
            }else{
                mDefaultPayTypePresenter.setForceDisabledDiscount(true);
            }

            mDefaultPayTypePresenter.refreshDiscountTip();
            setCouponTipStyle(false);
        }

        @Nullable
        @Override
        public PDiscountInformationModel getCurrentDiscount() {
            return PayTypeFragment.this.getCurrentDiscountInformationModel();
        }

        @Override
        public void disableTouch() {
            // While touch is disabled, the scroll view intercepts touches.
            payTypeContentScrollView.setInterceptTouch(true);
        }

        @Override
        public void enableTouch() {
            payTypeContentScrollView.setInterceptTouch(false);
        }

        @NotNull
        @Override
        public PayTypeFragment getFragment() {
            return PayTypeFragment.this;
        }

        @Override
        public boolean getIsPointChecked() {
            // Point ability always reports points unchecked, unlike mBindCardCallback, which asks
            // isPointChecked().
            return false;
        }
    };

    private RichVerificationCallback mSmsVerifyCallback = new RichVerificationCallback() {

        @Nullable
        @Override
        public CtripDialogHandleEvent callbackOfChangingPayType() {
            return new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select",getFragmentManager(),PayTypeFragment.this, getActivity());
                }
            };
        }

        @Nullable
        @Override
        public PDiscountInformationModel getCurrentDiscount() {
            // This needs mDefaultPayTypePresenter set before the callback fires; there is no null
            // check here.
            return PayTypeFragment.this.mDefaultPayTypePresenter.getCurrentDiscountInformationModel();
        }

        @Override
        public void pay(boolean isSama) {
            go2CardPay(isSama);
        }

        @Override
        public void calcPointAmount() {
            calculateUsedPointAmount();
        }

        @Override
        public void handleAfterPaySuccess() {
            PayTypeFragment.this.handleAfterPaySuccess();
        }

        @Override
        public void onBindCardSuccess(CreditCardViewItemModel bindCardViewModel) {
            mPointAbility.onBindCardSuccess(bindCardViewModel);
        }

        @Override
        public void go2MultiVerificationPage(int lastActionType) {
            go2CardHalfFragment(lastActionType, false);
        }

        @Override
        public boolean pointUsed() {
            return isPointChecked();
        }

        @Override
        public void updateSelectedPayType(@Nullable PayInfoModel payInfoModel, @Nullable PayCardOperateEnum payCardOperateEnum) {
            // The operate enum is applied before the selection so the update sees it.
            if(payCardOperateEnum != null){
                updateOperateEnum(payCardOperateEnum);
            }
            updateSelectPayData(payInfoModel);//选择支付方式
        }

        @Override
        public void showDiscountAlert(CharSequence originalDiscountText, ArrayList<PDiscountInformationModel> availableList) {
            showDiscountAlertHandler(originalDiscountText, availableList, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    //拒绝，返回收银台首页
                    PayHalfScreenUtilKt.showHalfHomeFragment(getFragmentManager());
                    //清除短信
                    RichVerificationHelper.clearSmsCode(getFragmentManager(), false);
                }
            });
        }
    };

    private TakeSpendView viewTakeSpend;
    private TakeSpendStagePresenter.OnOperateListener onOperateListener;

    public boolean needReloadStage; //刷新分期的flag

    private DefaultPayTypePresenter mDefaultPayTypePresenter;
    private DiscountViewHolder mDiscountViewHolder;
    private RelativeLayout rlAdditionInfoLay; // 点击展开的订单详情布局
    private boolean mIsOrderDetailExpanded;     // 当前是否已展开
    private boolean mIsOrderDetailCollapsing;
    private boolean mIsOrderDetailExpanding;
    private boolean mHasOrderDetail;
    private boolean mIsFlingStartWithOrderDetail;
    private int mTouchSlop;
    private View rootView;
    private PayTypeContentScrollView payTypeContentScrollView;

    private View.OnClickListener orderDetailToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(ClickThrottle.isRapidCall()){
                return;
            }
            // Taps are ignored while an expand or collapse animation is running.
            if(mIsOrderDetailCollapsing || mIsOrderDetailExpanding){
                return;
            }
            if(mHasOrderDetail){
                // Only GONE and VISIBLE toggle. Any other visibility leaves the detail as it is.
                if(rlAdditionInfoLay.getVisibility() == View.GONE){
                    expandOrderDetail();
                    // Only expanding is logged.
                    PayUbtLogUtilKt.payLogCode("c_order_expand", "" + mCacheBean.orderInfoModel.orderID,
                            mCacheBean.requestID, "" + mCacheBean.busType);
                }else if(rlAdditionInfoLay.getVisibility() == View.VISIBLE){
                    collapseOrderDetail();
                }
            }
        }
    };

    // 上滑收起已展开的订单详情，从订单详情区域下滑时展开
    private GestureDetector contentViewGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent startEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
            // This stays true while an expand or collapse is running, so scrolls in that window
            // are consumed. Only the last branch lets the event go to other handlers.
            boolean handled = true;
            if(mIsOrderDetailExpanded && distanceY > mTouchSlop && Math.abs(distanceY) > Math.abs(distanceX)){
                collapseOrderDetail();
            }else if(!mIsOrderDetailCollapsing && !mIsOrderDetailExpanding){
                if(!mIsOrderDetailExpanded && -distanceY > mTouchSlop && mIsFlingStartWithOrderDetail){
                    if(mHasOrderDetail && rlAdditionInfoLay.getVisibility() == View.GONE){
                        expandOrderDetail();
                        PayUbtLogUtilKt.payLogCode("c_s_c_order_expand", "" + mCacheBean.orderInfoModel.orderID,
                                mCacheBean.requestID, "" + mCacheBean.busType);
                    }
                }else{
                    handled = false;
                }
            }
            return handled;
        }
    });

    private PaySOTPCallback mGetPaymentNoticeInterface = new PaySOTPCallback<PaymentNoticeResponse>() {
        @Override
        public void onSucceed(@NonNull PaymentNoticeResponse response) {
            // With no notice content, nothing is inflated and both notice flags keep their values.
            if(TextUtils.isEmpty(mCacheBean.paymentNoticeContent)){
                return;
            }
            // A ViewStub can be inflated only once, so this success path must run at most once per
            // view.
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.includePaymentNoticeLayout);
            includePaymentNoticeViewGroup = (ViewGroup) stub.inflate();
            TextView tvPaymentNoticeContent = (TextView) includePaymentNoticeViewGroup.findViewById(R.id.tvPaymentNoticeContent);
            ImageView ivPaymentNoticeArrow = (ImageView) includePaymentNoticeViewGroup.findViewById(R.id.ivPaymentNoticeArrow);
            if(tvPaymentNoticeContent == null){
                return;
            }
            // The arrow check below also uses this flag, so multi-line text always counts as
            // truncated.
            boolean isContainN = mCacheBean.paymentNoticeContent.contains("\n");
            if(isContainN){
                //多行公告只展示第一行
                tvPaymentNoticeContent.setText(mCacheBean.paymentNoticeContent.substring(0,
                        mCacheBean.paymentNoticeContent.indexOf("\n")));
            }else{
                tvPaymentNoticeContent.setText(mCacheBean.paymentNoticeContent);
            }
            // The view width is known only after layout, so the check runs in a global layout
            // listener. The listener stays attached and re-checks on every layout. Example: full
            // text measuring 300px in a 250px-wide view shows the arrow.
            tvPaymentNoticeContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //公告被截断时展示箭头，可点击查看全文
                    double width = tvPaymentNoticeContent.getWidth();
                    // The arrow is made INVISIBLE rather than GONE, so it keeps its space.
                    // Multi-line notices always show it because only the first line is displayed.
                    if(!(tvPaymentNoticeContent.getPaint().measureText(mCacheBean.paymentNoticeContent) > width) && !isContainN){
                        isShowPaymentNoticeDialog = false;
                        if(ivPaymentNoticeArrow != null){
                            ivPaymentNoticeArrow.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        isShowPaymentNoticeDialog = true;
                        if(ivPaymentNoticeArrow != null){
                            ivPaymentNoticeArrow.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // The banner flag is set even when the drop animation is skipped.
            isShowPaymentNoticeBanner = true;
            // The notice drops in only while paymentNoticeYPosition is 0. It animates from 0 to
            // 26dp in pixels, e.g. 78px at density 3.
            if(paymentNoticeYPosition == 0 && includePaymentNoticeViewGroup != null){
                includePaymentNoticeViewGroup.setVisibility(View.VISIBLE);
                PayTypeFragmentUtil.createNoticeDropAnim(includePaymentNoticeViewGroup, 0,
                        DeviceInfoUtil.dipToPixel(26.0F)).start();
            }
        }

        @Override
        public void onFailed(@Nullable SotpClient.SotpError error) {
            // A failed request hides both the dialog and the banner state.
            isShowPaymentNoticeDialog = false;
            isShowPaymentNoticeBanner = false;
        }
    };

    @Override
    public void onCanceled(String tag) {
        // Cancelling the currency notice and tapping outside it log the same cancel code.
        if(!StringUtil.emptyOrNull(tag) && "currency_select_notice".equals(tag)){
            countLogCode("c_pay_foreign_dcccancel");
        }
    }
    @Override
    public void onSpaceClick(String tag) {
        if(!StringUtil.emptyOrNull(tag) && "currency_select_notice".equals(tag)){
            countLogCode("c_pay_foreign_dcccancel");
        }
    }

    public void setOnOperateListener(TakeSpendStagePresenter.OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    @Override
    public void startLoading() {
        // Loading starts on the scroll view before the clicked discount item. closeLoading undoes
        // this in reverse order.
        payTypeContentScrollView.setLoading(true);
        if(mDiscountViewHolder != null){
            PayTypeDiscountItemView discountItemView = mDiscountViewHolder.getClickedItemView();
            if(discountItemView != null){
                discountItemView.startLoading();
            }
        }
    }

    @Override
    public void closeLoading() {
        if(mDiscountViewHolder != null){
            PayTypeDiscountItemView discountItemView = mDiscountViewHolder.getClickedItemView();
            if(discountItemView != null){
                discountItemView.stopLoading();
            }
        }
        payTypeContentScrollView.setLoading(false);
    }

    @Override
    public void faceAuthSuccess(@NotNull String faceToken) {
        // The face token is stored before sending so the request can carry it. isGurantee chooses
        // between guarantee and pay.
        mCacheBean.faceToken = faceToken;
        sendPayServer(mCacheBean.isGurantee ? BasicUseTypeEnum.Guarantee : BasicUseTypeEnum.Pay,getString(R.string.pay_progress_dialog_content));
    }

}
