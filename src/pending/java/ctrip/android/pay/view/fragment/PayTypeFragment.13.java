package ctrip.android.pay.view.fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.utils.LogTraceUtil;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.presenter.GoToCardBinPresenter;
import ctrip.android.pay.presenter.PayDiscountPresenter;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PayNoticeDialog;
import ctrip.android.pay.view.PayOrderAdditionalInfoViewUtil;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.handle.PayQueryResultHandle;
import ctrip.android.pay.view.handle.ShowGoBackAlertHandle;
import ctrip.android.pay.view.iview.IGoDescriptionView;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.OrderDetailScrollView;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.utils.UIUtils;
import ctrip.android.pay.view.viewholder.PayPointViewHolder;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback, IOrdinayPaySmsCodeCallback,
        ISmsCodeCallback, IPayFaceAuthView, IOnKeyBackEvent, IThirdPayStatus, OnBankSelectListener,
        ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>,
        IProcessPayFail, CardBinFragment.OnCardbinFinishClickListener, IGoDescriptionView,
        IPayTypeCallback, PayTypeContentScrollView.OnScrollListener,
        CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {
    private PayDiscountPresenter disPresenter;
    private ArrayList<View> mEditableInpuViews = new ArrayList<>();
    private CtripBaseDialogFragmentV2 mThirdPayProgressDialog;
    /**
     * This field is static, so it is shared by all instances and outlives any one fragment.
     */
    private static boolean shouldDismiss;

    private View rootView;
    private CtripTitleView ctvTitle;
    private ViewGroup includePaymentNoticeViewGroup;
    private PayTypeContentScrollView payTypeContentScrollView;
    private LinearLayout includeCommonPriceContainer;
    private View includeTopCommonPriceContainer;
    private boolean isShowPaymentNoticeBanner;

    //礼品卡外露
    private PayNoticeDialog mThirdPayWithGiftCardDialog;

    private PayPointViewHolder pointViewHolder;


    private int paymentNoticeYPosition;

    private PayQueryResultHandle mPayQueryResultHandle = null;
    private PayTypeHandler mHandler = null;

    private GoToCardBinPresenter mGoToCardBinPresenter;

    private TakeSpendStagePresenter takeSpendStagePresenter;

    //start 埋单订单点击
    private static final int DIP_20 = DeviceInfoUtil.a(20f);
    private OrderDetailScrollView scAdditionInfoLay;
    private LinearLayout llAdditionInfoArrow, llTopAdditionInfoArrow, llOrderSummaryTV;
    private RelativeLayout rlAdditionInfoLay;
    private TextView tvAdditionInfoArrow, tvTopAdditionInfoArrow;
    private SVGImageView svgAdditionInfoArrow, svgTopAdditionInfoArrow;
    private LinearLayout llAdditionInfoLay;    //加载埋单详情布局
    private boolean mIsOrderDetailExpanding;    //订单详情是否正在展开
    private boolean mIsOrderDetailCollapsing;    //订单详情是否正在合起
    private boolean mIsOrderDetailExpanded;      //订单详情是否已经展开
    private boolean mHasOrderDetail;             //是否存在埋单详情
    private boolean mIsFirstLayoutFinished;      //界面是否初始加载完毕
    private int mScAdditionInfoLayHeight;        //订单详情展开后的高度
    private int mPreviousScrollPosition;         //记录滚动位置
    private boolean mIsOrderDetailScrollToBottom;   //是否把详情拉到最底部
    //end 埋单订单

    @Override
    public void onPositiveBtnClick(String tag) {
        // A null or empty tag is ignored. The first three tags match case-insensitively; "error
        // dialog with call" must match exactly.
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }

        // 跳转微信下载页
        if (tag.equalsIgnoreCase("tag_install_wechat") || tag.equalsIgnoreCase("tag_install_wechat_change")) {
            if (getActivity() != null) {
                Uri uri = Uri.parse("http://weixin.qq.com/m");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // startActivity throws if no app can open the link, so the failure is caught here.
                try {
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 现金支付确认
        else if (tag.equalsIgnoreCase("tag_cash_pay_confirm")) {
            sendVeryfyPayInfo(false, 16);
        }
        // 唤起拨号界面
        else if ("error dialog with call".equals(tag)) {
            if (getActivity() != null) {
                // The channel number is looked up first and passed in as an argument to the
                // dialing call.
                Bus.callData(getActivity(), "call/goCall", getActivity(),
                        Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
            }
        }
    }

    //是否有 埋单详情
    private boolean judgePayOrderAdditionalInfo() {
        // This returns true when the model exists and has a title, content or a detail list.
        // Otherwise it hides both arrows and the detail container as a side effect.
        if (mCacheBean.payOrderAdditionalInfoModel != null &&
                (mCacheBean.payOrderAdditionalInfoModel.getDescriptionTitle() != null ||
                        mCacheBean.payOrderAdditionalInfoModel.getDescriptionContent() != null ||
                        mCacheBean.payOrderAdditionalInfoModel.detailInfoList != null)) {
            return true;
        } else {
            llAdditionInfoArrow.setVisibility(View.GONE);
            llTopAdditionInfoArrow.setVisibility(View.GONE);
            rlAdditionInfoLay.setVisibility(View.GONE);
            return false;
        }
    }

    private void initPayOrderAdditionalInfoView() {
        mHasOrderDetail = true;
        PayOrderAdditionalInfoViewUtil.getViewByAdditionalInfo(getActivity(), mCacheBean.payOrderAdditionalInfoModel, false, llAdditionInfoLay);
        llAdditionInfoLay.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener is never removed, so it runs on every layout pass; this
                        // flag limits the height calculation to the first pass that finds measured
                        // content. Checking for a height above zero skips passes that run before
                        // the detail views are laid out.
                        if (!mIsFirstLayoutFinished && llAdditionInfoLay.getMeasuredHeight() > 0) {
                            // The available height is the screen height minus the status bar, the
                            // title, the order summary, the price container and a 20dp margin. It
                            // can go below zero when these parts together are taller than the
                            // screen.
                            int maxHeight = UIUtils.getSreenHeight(getActivity()) - UIUtils.getStatusBarHeight(getActivity()) //屏幕高度-状态栏高度
                                    - ctvTitle.getMeasuredHeight() - llOrderSummaryTV.getMeasuredHeight() - includeCommonPriceContainer.getMeasuredHeight()  //减去三个布局及边距
                                    - DIP_20;
                            // The stored height is the content height minus 1, capped at the space
                            // left below the fixed header parts. For example, with maxHeight 600 a
                            // measured 801 gives 600, and a measured 401 gives 400.
                            int height = llAdditionInfoLay.getMeasuredHeight() - 1;
                            height = maxHeight > height ? height : maxHeight;
                            mScAdditionInfoLayHeight = height;
                            mIsFirstLayoutFinished = true;
                            // The container stays visible only until this first measurement, then
                            // starts collapsed.
                            rlAdditionInfoLay.setVisibility(View.GONE);
                        }
                    }
                });
        registerAdditionInfoScrollListener();
    }

    private void setPayOrderAdditionalInfoView() {
        if (judgePayOrderAdditionalInfo()) {
            llAdditionInfoArrow.setVisibility(View.VISIBLE);
            llTopAdditionInfoArrow.setVisibility(View.VISIBLE);
            rlAdditionInfoLay.setVisibility(View.VISIBLE);
            initPayOrderAdditionalInfoView();
        }
    }

    private void setClickedListenerToAmountLay() {
        // Unlike setPayOrderAdditionalInfoView, this leaves the visibility of the arrows and the
        // container as it is.
        if (judgePayOrderAdditionalInfo()) {
            initPayOrderAdditionalInfoView();
        }
    }

    private void showThirdPayWithGiftCardNotice(final PayInfoModel tmpPayInfoModel) {
        if (getActivity() != null) {
            mThirdPayWithGiftCardDialog = new PayNoticeDialog(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    DeviceInfoUtil.a(180f), Gravity.CENTER);
            params.leftMargin = DeviceInfoUtil.a(15f);
            params.rightMargin = DeviceInfoUtil.a(15f);
            mThirdPayWithGiftCardDialog.setLayoutParams(params);

            String dialogTitle = "";
            String submitText = "";
            mThirdPayWithGiftCardDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This tag must match the one used when the dialog is added below.
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(), "thirdpay_giftcard_notice");
                }
            });
            ThirdPayViewModel thirdPayViewModel = mCacheBean.getThirdPayViewModelByPayType(tmpPayInfoModel.selectPayType);

            // Without a third-pay model the title and button text stay empty and the submit button
            // gets no listener.
            if (thirdPayViewModel != null) {
                dialogTitle = thirdPayViewModel.name;
                submitText = thirdPayViewModel.dialogSubmitText;
                mThirdPayWithGiftCardDialog.setOnSubmitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripFragmentExchangeController.removeFragment(getFragmentManager(), "thirdpay_giftcard_notice");
                        // The info bar is updated with the chosen payment before third-party
                        // payment starts.
                        updateInfoBar(tmpPayInfoModel);
                        goThirdPay(false);
                    }
                });
            }

            mThirdPayWithGiftCardDialog.setDialogTitle(dialogTitle);
            mThirdPayWithGiftCardDialog.setSubmitBtnText(submitText);
            SpannableString spannableString = PayUtil.convertMixPayNotice(mCacheBean.getStringFromTextList("31000101-11"),
                    PayAmountUtilsKt.toDecimalString(mCacheBean.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee()), getActivity());
            String noticeContent1 = mCacheBean.getStringFromTextList("31000101-12");
            mThirdPayWithGiftCardDialog.setNoticeContent(spannableString);
            mThirdPayWithGiftCardDialog.setSubNoticeContent(noticeContent1);
            PayTypeFragmentUtil.addChildDialogView("thirdpay_giftcard_notice",
                    getFragmentManager(), PayTypeFragment.this, getActivity(),
                    true, false);
        }
    }

    @Override
    public void onScroll(int yPosition) {
        paymentNoticeYPosition = yPosition;
        // The banner reappears only at the very top of the scroll, and only when the banner flag
        // is set. It drops over 0 to 26dp, and only if it is not already visible, so repeated
        // scroll events do not restart the animation.
        if (yPosition == 0 && isShowPaymentNoticeBanner) {
            if (includePaymentNoticeViewGroup != null) {
                if (includePaymentNoticeViewGroup.getVisibility() != View.VISIBLE) {
                    includePaymentNoticeViewGroup.setVisibility(View.VISIBLE);
                    PayTypeFragmentUtil.createNoticeDropAnim(includePaymentNoticeViewGroup, 0,
                            DeviceInfoUtil.a(26f)).start();
                }
            }
        }

        // The top price bar follows the scroll position but never sits above the in-content price
        // container. With that container's top at 200, yPosition 50 gives 200 and yPosition 350
        // gives 350.
        int defaultReplaceTopPriceMarginTop = Math.max(yPosition, includeCommonPriceContainer.getTop());
        // Setting the bounds with layout() moves the bar without a layout pass. The bottom is its
        // top plus its height, so its size stays the same.
        includeTopCommonPriceContainer.layout(includeTopCommonPriceContainer.getLeft(), defaultReplaceTopPriceMarginTop,
                includeTopCommonPriceContainer.getLeft() + includeTopCommonPriceContainer.getWidth(),
                includeTopCommonPriceContainer.getHeight() + defaultReplaceTopPriceMarginTop);
    }

    //展开订单详情
    private void expandOrderDetail() {
        mIsOrderDetailExpanding = true;
        final int targetHeight = mScAdditionInfoLayHeight;
        // The container is measured at the target height, then set to height 0 before it is shown,
        // so the animation grows from nothing rather than flashing at full size.
        rlAdditionInfoLay.measure(ViewGroup.LayoutParams.MATCH_PARENT, targetHeight);
        rlAdditionInfoLay.getLayoutParams().height = 0;
        rlAdditionInfoLay.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the exact target height is set, because truncating a float
                // product can fall short. For example, 333 * 0.999 truncates to 332.
                rlAdditionInfoLay.getLayoutParams().height = interpolatedTime == 1
                        ? targetHeight
                        : (int) (targetHeight * interpolatedTime);
                rlAdditionInfoLay.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration is 1 ms per dp of height, so 600px at density 3 runs for 200 ms. Taking the
        // absolute value keeps the duration non-negative even if the capped height came out
        // negative.
        a.setDuration(Math.abs((int) (targetHeight / rlAdditionInfoLay.getContext().getResources().getDisplayMetrics().density)));
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsOrderDetailExpanded = true;
                // The scroll position is saved here so that collapsing can scroll back to it.
                mPreviousScrollPosition = payTypeContentScrollView.getScrollY();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsOrderDetailExpanding = false;
                payTypeContentScrollView.smoothScrollTo(0, 0);
                refreshOrderSummayArrowStatus(1);
                // When the scroll view is exactly as tall as its content, the whole detail is
                // already in view.
                if (llAdditionInfoLay.getHeight() == scAdditionInfoLay.getHeight()) {
                    mIsOrderDetailScrollToBottom = true;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rlAdditionInfoLay.startAnimation(a);
    }

    //合起订单详情
    private void collapseOrderDetail() {
        mIsOrderDetailCollapsing = true;
        final int initialHeight = rlAdditionInfoLay.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    rlAdditionInfoLay.setVisibility(View.GONE);
                } else {
                    // The height shrinks linearly, so at t=0.25 a height of 600 becomes
                    // 600-150=450. On the final frame the view is hidden instead of being set to
                    // height 0.
                    rlAdditionInfoLay.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    rlAdditionInfoLay.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // This uses the same 1 ms per dp rate as expanding.
        a.setDuration((int) (initialHeight / rlAdditionInfoLay.getContext().getResources().getDisplayMetrics().density));
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsOrderDetailExpanded = false;
                mIsOrderDetailCollapsing = false;
                // This returns the content to the position saved when expanding started.
                payTypeContentScrollView.smoothScrollTo(0, mPreviousScrollPosition);
                rlAdditionInfoLay.setVisibility(View.GONE);
                refreshOrderSummayArrowStatus(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rlAdditionInfoLay.startAnimation(a);
    }

    //更新订单详情布局
    private void refreshOrderSummayArrowStatus(int orderDetailStatus) {
        // 0 means collapsed and 1 means expanded; any other value changes nothing.
        switch (orderDetailStatus) {
            case 0: //合起
                tvAdditionInfoArrow.setText(PayResourcesUtilKt.getString(R.string.pay_detail));
                tvTopAdditionInfoArrow.setText(PayResourcesUtilKt.getString(R.string.pay_detail));
                if (getActivity() != null) {
                    svgAdditionInfoArrow.setSvgSrc(R.raw.pay_btn_arrow_blue_down_svg, getActivity());
                    svgTopAdditionInfoArrow.setSvgSrc(R.raw.pay_btn_arrow_blue_down_svg, getActivity());
                }
                break;
            case 1: //展开
                tvAdditionInfoArrow.setText(PayResourcesUtilKt.getString(R.string.pay_close));
                tvTopAdditionInfoArrow.setText(PayResourcesUtilKt.getString(R.string.pay_close));
                if (getActivity() != null) {
                    svgAdditionInfoArrow.setSvgSrc(R.raw.pay_btn_arrow_blue_up_svg, getActivity());
                    svgTopAdditionInfoArrow.setSvgSrc(R.raw.pay_btn_arrow_blue_up_svg, getActivity());
                }
                break;
        }
    }

    //合起订单详情(无动画效果)
    private void collapseOrderDetailNoAnimation() {
        // No animation runs here, so mIsOrderDetailCollapsing and the saved scroll position are
        // left untouched.
        mIsOrderDetailExpanded = false;
        rlAdditionInfoLay.setVisibility(View.GONE);
        refreshOrderSummayArrowStatus(0);
    }

    @Override
    public boolean consumeKeyBackEvent() {
        // This always returns true, so the back key is consumed. The query handle's result decides
        // only while a query handle exists.
        countLogCode("o_pay_keyback");
        if (mPayQueryResultHandle != null) {
            return mPayQueryResultHandle.clickKeyBack();
        } else {
            new ShowGoBackAlertHandle(PayTypeFragment.this, LogTraceUtil.getLogTraceViewModel(mCacheBean))
                    .showGoBackPrompt(mCacheBean.backTip);
        }

        return true;
    }

    private void updateBottomLogo(PayInfoModel payInfoModel) {
        ImageView imgPromise = (ImageView) rootView.findViewById(R.id.pay_img_promise);
        // The UnionPay logo is shown only for pay type 2 when the selected card's category is DC
        // or CCY. Every other case, including a null model, gets the default logo.
        if (payInfoModel != null && payInfoModel.selectPayType == 2
                && payInfoModel.selectCardModel != null &&
                (payInfoModel.selectCardModel.cardTypeCategory == PaymentCardTypeCategoryEnum.DC ||
                        payInfoModel.selectCardModel.cardTypeCategory == PaymentCardTypeCategoryEnum.CCY)
                ) {
            imgPromise.setBackgroundResource(R.drawable.pay_bg_promise_with_unionpay);
        } else {
            imgPromise.setBackgroundResource(R.drawable.pay_bg_promise_new);
        }
    }

    @Override
    public void onDetach() {

        // Presenters and the view holder release the view before the fragment detaches.
        if (disPresenter != null) {
            disPresenter.detachView();
        }

        if (takeSpendStagePresenter != null) {
            takeSpendStagePresenter.detachView();
        }

        if (pointViewHolder != null) {
            pointViewHolder.detach();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shouldDismiss is static, so setting it here affects every instance of this fragment.
        shouldDismiss = true;
        mThirdPayProgressDialog = null;
        if (mHandler != null) {
            // Passing null removes every pending message, so a queued 4096 cannot reach this
            // fragment after it is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mEditableInpuViews != null) {
            mEditableInpuViews.clear();
        }
        if (mGoToCardBinPresenter != null) {
            mGoToCardBinPresenter.onDestroy();
        }
    }

    /**
     * The class is static and holds the fragment through a WeakReference, so queued messages do
     * not keep a destroyed fragment in memory.
     */
    private static class PayTypeHandler extends Handler {
        private WeakReference<PayTypeFragment> mFragmentWeakReference = null;

        public PayTypeHandler(PayTypeFragment fragment) {
            mFragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mFragmentWeakReference == null) {
                return;
            }
            PayTypeFragment fragment = mFragmentWeakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // 4096 is the only message handled; any other what value is ignored.
                case 4096:
                    fragment.dismissPayProgressDialog();
                    break;
            }
        }
    }
}
