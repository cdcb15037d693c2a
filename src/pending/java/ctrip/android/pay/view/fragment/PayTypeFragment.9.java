package ctrip.android.pay.view.fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.amount.CostAmount;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.utils.TakeSpendUtils;
import ctrip.android.pay.business.viewmodel.FreeInterestCouponViewModel;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.CharsHelper;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.util.Views;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PaySelectInfoBar;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.handle.PayQueryResultHandle;
import ctrip.android.pay.view.iview.IGoDescriptionView;
import ctrip.android.pay.view.iview.ITakeSpendCouponView;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.OrderDetailScrollView;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.foundation.util.StringUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/**
 * Payment method and amount details page
 */
public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback, IOrdinayPaySmsCodeCallback, ISmsCodeCallback,
        IPayFaceAuthView, IOnKeyBackEvent, IThirdPayStatus, OnBankSelectListener, ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>
        , IProcessPayFail, CardBinFragment.OnCardbinFinishClickListener, IGoDescriptionView, IPayTypeCallback
        , PayTypeContentScrollView.OnScrollListener, CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {

    private CtripTitleView ctvTitle;
    private CtripTextView ctvSubmit;
    private LinearLayout llCtvSecurityExplain;
    private LinearLayout llCtvPayWarmTip;
    private LinearLayout llCtvPayExplain;
    private LinearLayout llOrderSummaryTV;
    private LinearLayout llAdditionInfoLay;
    private OrderDetailScrollView scAdditionInfoLay;
    private PaySelectInfoBar cibPayType;
    private ViewGroup includePaymentNoticeViewGroup;

    private PayTypeContentScrollView payTypeContentScrollView;

    private LinearLayout includeCommonPriceContainer;
    private View includeTopCommonPriceContainer;
    private TextView tvTotalPrice;
    private TextView tvSlavePrice;

    private TextView tvTopTotalPrice, tvTopSlavePrice;

    private boolean mHasOrderDetail;  // 是否有订单详情按钮和明细
    private boolean mIsOrderDetailExpanded; // 订单明细内容是否展开
    private boolean mIsOrderDetailScrollToBottom; // tag是否滚动到底
    private boolean mIsOrderDetailFlingStartFromBottom; // 是否一开始就在底部：true的话不进行支付方式的fling，没有引起展开和折叠都是从top开始的（第一次）
    private boolean mIsFlingStartWithOrderDetail; // 是否该次Fling从OrderDetail开始
    private boolean mIsOrderDetailCollapsing;  //是否正在折叠
    private boolean mIsOrderDetailExpanding;  //是否正在展开
    private View.OnTouchListener orderDetailOnTouchListener;
    private LinearLayout mCouponTipParent; // 优惠券提示信息
    private boolean mIsKeyboardShown = false;  //软键盘是否弹起
    private List<Integer> mSupportPayTypes = new ArrayList<>();
    private PayTransationWorker mPayWorker = null;
    private PayQueryResultHandle mPayQueryResultHandle = null;

    private void updateTakeSpendCouponView(final ITakeSpendCouponView view) {
        final List coupons = mCacheBean.stageInfoModel.allCoupons;
        // Clears any earlier coupon amount first. With no coupons, no selection, a non-cash coupon
        // or a bad value, the take-spend coupon amount stays 0.
        CostAmount.Companion.getInstance().takeSpendcouponAmount(0);
        if (!CommonUtil.isListEmpty(coupons)) {
            String couponTipStr;
            if (mCacheBean.stageInfoModel.fetchSelectedCoupon() == null) {
                couponTipStr = PayResourcesUtilKt.getString(R.string.pay_take_spend_coupons_to_select, coupons.size());
            } else {
                couponTipStr = mCacheBean.stageInfoModel.fetchSelectedCoupon().activityTitle;
                if ("CASH_COUPON".equals(mCacheBean.stageInfoModel.fetchSelectedCoupon().activityType)) {
                    try {
                        BigDecimal cashCoupon = new BigDecimal(mCacheBean.stageInfoModel.fetchSelectedCoupon().value);
                        // Converts the coupon value from yuan to cents and truncates any further
                        // digits: "5.5" gives 550, and "5.555" gives 555.5, which becomes 555. A
                        // null or non-numeric value throws, is logged, and leaves the amount at 0.
                        long amountValue = cashCoupon.multiply(new BigDecimal(100)).longValue();
                        CostAmount.Companion.getInstance().takeSpendcouponAmount(amountValue);
                    } catch (Throwable e) {
                        PayLogTraceUtil.logTrace("o_pay_amount_trans_long_error", Pair.create("value", mCacheBean.stageInfoModel.fetchSelectedCoupon().value));
                    }
                }
            }
            View.OnClickListener selectCouponListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TakeSpendCouponListFragment fragment = TakeSpendCouponListFragment.newInstance(TakeSpendUtils.makeCouponViewModel(coupons, mCacheBean.stageInfoModel.fetchSelectedCoupon()),
                            mCacheBean.stageInfoModel.stageInformationList, new TakeSpendCouponListFragment.OnItemClickListener() {
                                @Override
                                public boolean onItemClick(@Nullable FreeInterestCouponViewModel item, Fragment f) {
                                    // Only choosing a coupon other than the current one triggers a
                                    // reload. Picking the same one changes nothing but still
                                    // returns true.
                                    if (!item.getCoupon().equals(mCacheBean.stageInfoModel.fetchSelectedCoupon())) {
                                        mCacheBean.stageInfoModel.assignCoupons(item.getCoupon());
                                        mCacheBean.changeTerm = "COUPON";
                                        loadTakeSpendStage();
                                        return true;
                                    }
                                    return true;
                                }

                                @Override
                                public boolean onCheckedChanged(boolean isChecked) {
                                    // Checking the "no coupon" option clears the selection and
                                    // reloads only when a coupon was selected.
                                    if (mCacheBean.stageInfoModel.fetchSelectedCoupon() != null && isChecked) {
                                        mCacheBean.stageInfoModel.assignCoupons(null);   // 置为null，表示不使用优惠券
                                        mCacheBean.changeTerm = "COUPON";
                                        loadTakeSpendStage();
                                        return true;
                                    }
                                    return true;
                                }
                            });
                    PayUbtLogUtilKt.payTakeSpendClickLogTrace("", "COUPON", mCacheBean.takeSpendViewModel.takeSpendStageCount,
                            mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "");
                    PayHalfScreenUtilKt.go2HalfFragment(getFragmentManager(), fragment, null);
                }
            };
            View.OnClickListener recommendCouponListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCacheBean.stageInfoModel.assignCoupons(mCacheBean.stageInfoModel.recommendCouponInfoModel);
                    mCacheBean.changeTerm = "COUPON";
                    loadTakeSpendStage();
                }
            };
            boolean isSame2RecommendCouponInfo = false;
            FncCouponInfoModel selectedCoupon = mCacheBean.stageInfoModel.fetchSelectedCoupon();
            if (selectedCoupon != null) {
                // True when there is no recommendation or when the selected coupon has the
                // recommended couponNo. With nothing selected but a recommendation present, it
                // stays false and the recommend entry is shown.
                isSame2RecommendCouponInfo = mCacheBean.stageInfoModel.recommendCouponInfoModel == null || TextUtils.equals(mCacheBean.stageInfoModel.recommendCouponInfoModel.couponNo, selectedCoupon.couponNo);
            } else if (mCacheBean.stageInfoModel.recommendCouponInfoModel == null) {
                isSame2RecommendCouponInfo = true;
            }
            // An empty name is used when there is no recommendation.
            String recommendContent = PayResourcesUtilKt.getString(R.string.pay_take_spend_recommend_title, mCacheBean.stageInfoModel.recommendCouponInfoModel == null
                    ? "" : mCacheBean.stageInfoModel.recommendCouponInfoModel.getRecommendContent(mCacheBean.stageInfoModel.recommendCouponInfoModel.activityName));
            CharSequence couponTitle = TakeSpendUtils.getCouponTitle(mCacheBean.getStringFromTextList("31000102-LoanPay-Discount-Title"));

            CharSequence selectedContent = new CharsHelper.MultiSpanBuilder().appendAppearance("已选：", R.style.pay_text_14_999999).appendAppearance(couponTipStr, R.style.pay_text_14_ee6724).build();
            // With no selection, the plain tip (the coupon count) is shown. Otherwise the title is
            // prefixed with "已选：" in a separate style.
            view.setFreeCoupon(couponTitle, mCacheBean.stageInfoModel.fetchSelectedCoupon() == null ? couponTipStr : selectedContent,
                    recommendContent, PayResourcesUtilKt.getString(R.string.pay_take_spend_recommend_use),
                    selectCouponListener, recommendCouponListener, !isSame2RecommendCouponInfo);
        } else {
            // With no coupons the entry is hidden, and the view may not provide one at all.
            if (view.getFreeCouponView() != null) {
                view.getFreeCouponView().setVisibility(View.GONE);
            }
        }
    }

    private void registerAdditionInfoScrollListener() {
        // Order detail scroll handling exists only for pages that have an order detail.
        if (mHasOrderDetail) {
            scAdditionInfoLay.setScrollViewListener(new OrderDetailScrollView.ScrollViewListener() {

                @Override
                public void onScrollChanged(OrderDetailScrollView scrollView, int x, int y, int oldx, int oldy) {
                    View localView = scrollView.getChildAt(scrollView.getChildCount() - 1);
                    // This is the gap between the last child's bottom and the visible bottom. With
                    // child bottom 1200, height 800 and scrollY 400 the gap is 0, so the view
                    // counts as scrolled to the bottom.
                    int i = localView.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
                    mIsOrderDetailScrollToBottom = (i == 0);
                }
            });

            scAdditionInfoLay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops parents from intercepting so the detail list gets the gesture first.
                    // The content scroll view's listener allows interception again on each event.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The bottom state is captured only on ACTION_DOWN, so one gesture keeps a
                        // single decision even after later scrolling.
                        mIsOrderDetailFlingStartFromBottom = mIsOrderDetailScrollToBottom;
                    }

                    // Only a gesture that started at the bottom goes to the gesture detector to
                    // drive collapse. Returning false lets the detail list scroll normally.
                    if (mIsOrderDetailFlingStartFromBottom) {
                        // Events are swallowed while an expand or collapse animation is running.
                        if (mIsOrderDetailCollapsing || mIsOrderDetailExpanding) {
                            return true;
                        } else {
                            return contentViewGestureDetector.onTouchEvent(event);
                        }
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    protected void registerListeners(View view) {
        //键盘显示变化监听
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int currentHeight = Views.getWindowAppShowHeight(getActivity()) - view.getHeight();
                // A gap above 100 px between the window height and this view's height is taken as
                // the soft keyboard being up. For example, 1920 - 1100 = 820 counts as shown.
                mIsKeyboardShown = currentHeight > 100;  //(符合分辨率的最小变化)
                // The fragment may already be detached during a layout pass, so getActivity() can
                // be null.
                if (getActivity() != null) {
                    changeLastViewYPosition(getActivity().getCurrentFocus()); //键盘的显示或隐藏都需要做Fix效果的适配
                }

                // Re-applies the scroll-dependent layout after keyboard or layout changes.
                onScroll(payTypeContentScrollView.getScrollY());
                getFragmentManager();
            }

        });

        // Click listeners are attached only when mOnClickListener exists, and each view only if it
        // is present in the layout.
        if (mOnClickListener != null) {
            if (ctvSubmit != null) {
                ctvSubmit.setOnClickListener(mOnClickListener);
            }

            if (llCtvSecurityExplain != null) {
                llCtvSecurityExplain.setOnClickListener(mOnClickListener);
            }

            if (llCtvPayExplain != null) {
                llCtvPayExplain.setOnClickListener(mOnClickListener);
            }

            if (llCtvPayWarmTip != null) {
                llCtvPayWarmTip.setOnClickListener(mOnClickListener);
            }

            if (includePaymentNoticeViewGroup != null) {
                includePaymentNoticeViewGroup.setOnClickListener(mOnClickListener);
            }

            if (ctvTitle != null) {
                ctvTitle.setOnTitleClickListener(mSimpleTitleClickListener);
            }

            if (cibPayType != null) {
                cibPayType.setOnClickListener(mOnClickListener);
            }
        }

        payTypeContentScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() == null) {
                    return false;
                }
                // Down and move events on the focused view are consumed here, so they neither
                // scroll the content nor reach the gesture detector.
                if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
                        && (v == getActivity().getCurrentFocus())) {
                    // 获得焦点的视图上的按下和移动事件直接消费
                    return true;
                }
                // Ends any gesture that orderDetailOnTouchListener marked as started in the order
                // detail.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIsFlingStartWithOrderDetail = false;
                }
                if (mHasOrderDetail && scAdditionInfoLay != null) {
                    scAdditionInfoLay.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Short-circuit: the gesture detector sees no events while an animation is
                // running. While the detail is expanded, every event is consumed so the content
                // cannot scroll.
                boolean isOther = mIsOrderDetailCollapsing || mIsOrderDetailExpanding || contentViewGestureDetector.onTouchEvent(event);
                return mIsOrderDetailExpanded || isOther;
            }
        });
        includeCommonPriceContainer.setOnClickListener(orderDetailToggleListener);
        includeTopCommonPriceContainer.setOnClickListener(orderDetailToggleListener);

        mCouponTipParent.setOnClickListener(mOnClickListener);
        orderDetailOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Marks a gesture as starting in the order detail area and clears the mark on
                // ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    mIsFlingStartWithOrderDetail = true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIsFlingStartWithOrderDetail = false;
                }
                // 展开或折叠过程中拦截事件
                return mIsOrderDetailCollapsing || mIsOrderDetailExpanding || contentViewGestureDetector.onTouchEvent(event);
            }
        };
        llOrderSummaryTV.setOnTouchListener(orderDetailOnTouchListener);
        llAdditionInfoLay.setOnTouchListener(orderDetailOnTouchListener);
        includeCommonPriceContainer.setOnTouchListener(orderDetailOnTouchListener);
        includeTopCommonPriceContainer.setOnTouchListener(orderDetailOnTouchListener);
    }

    private void setOrderSummaryPrice(long priceValue, String priceText, long viceValue, String viceText) {
        // The bottom and top price bars get identical content so both stay in sync.
        PayUtil.setConvexAmountShow(getActivity(), tvTotalPrice,
                "", priceText, priceValue, R.style.pay_text_14_000000_a60,
                CodeBasedThemeHelper.getStyleId(10), CodeBasedThemeHelper.getStyleId(14),
                CodeBasedThemeHelper.getStyleId(10));
        PayUtil.setConvexAmountShow(getActivity(), tvTopTotalPrice,
                "", priceText, priceValue, R.style.pay_text_14_000000_a60,
                CodeBasedThemeHelper.getStyleId(10), CodeBasedThemeHelper.getStyleId(14),
                CodeBasedThemeHelper.getStyleId(10));

        // The secondary price is shown only for a positive amount with a label. Otherwise its
        // visibility is left unchanged here.
        if (viceValue > 0 && !StringUtil.emptyOrNull(viceText)) {
            StringBuilder sb = new StringBuilder();
            sb.append(" ");
            sb.append(viceText);
            sb.append(" ");

            sb.append(PayAmountUtilsKt.toDecimalString(viceValue));
            String finalInfo = mCacheBean.getStringFromTextList("31000101-13");
            // The suffix text from the text list is appended only when it is present.
            if (!TextUtils.isEmpty(finalInfo)) {
                sb.append(finalInfo);
            }
            tvSlavePrice.setText(sb.toString());
            tvTopSlavePrice.setText(sb.toString());
            tvSlavePrice.setVisibility(View.VISIBLE);
            tvTopSlavePrice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCardbinFinishClick(boolean isFinished) {
        checkCardAmountLimit();

        // The pay type dialog opens only after card bin entry is finished and a pay type is
        // already set.
        if (isFinished && mCacheBean.selectPayInfo.selectPayType != 0) {
            PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", getFragmentManager(), PayTypeFragment.this, getActivity());
        }
    }

    @Override
    public void onThirdPayResponseReceived(int mThirdPayResult) {
        // The result is stored before handling so later steps read the current value.
        mCacheBean.mThirdPayResult = mThirdPayResult;
        dismissPayProgressDialog();
        handleThirdPayResult(mThirdPayResult);
    }

    private void handleThirdPayResult(int resultCode) {
        // Result 0 means success. Any other code is passed back through sendThirdCallback.
        if (resultCode == 0) {
            doSuccessTask();
        } else {
            // Only a user cancel leads to the over-limit prompt, and the flag is reset so the same
            // cancel is not handled twice. The caller callback below is sent for every non-zero
            // result.
            if (mPayWorker != null && mPayWorker.isUserCancel()) {
                mPayWorker.setUserCancel(false);
                // 超额提示alert
                handleThirdLargePayment(PaymentType.containPayType(mCacheBean.selectPayType, 8));
            }
            sendThirdCallback(resultCode);
        }
    }

    /**
     * The alert appears only when the amount still to pay exceeds 1000000, another way to pay
     * exists, and the order is not on the restriction whitelist. True selects the 微信 wording and
     * log code, false the 支付宝 ones.
     */
    private void handleThirdLargePayment(final boolean paymentAmountIsOver) {
        // 超额限制（第三方）
        if (mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue > 1000000 && isMultiPayWay(paymentAmountIsOver)
                && !PayUtil.isPayRestrictWhite(mCacheBean)) {
            // Fills the {0} placeholder with the channel name. A missing template gives an empty
            // title.
            String titleString = !StringUtil.isEmpty(mCacheBean.getStringFromTextList("31000101-50"))
                    ? (mCacheBean.getStringFromTextList("31000101-50")).replace("{0}", paymentAmountIsOver ? "微信" : "支付宝") : "";
            AlertUtils.showExcute(getActivity(), "", titleString, "更换支付方式", "取消",
                    "ThirdLargePaymentAlert", false, false, new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", getFragmentManager(), PayTypeFragment.this, getActivity());
                            if (paymentAmountIsOver) {
                                countLogCode("c_pay_wechat_overrun");
                            } else {
                                countLogCode("c_pay_alipay_overrun");
                            }
                        }
                    }, null);
        }
    }

    /**
     * Other ways to pay exist when more than one type is supported, or when the single one differs
     * from the rejected channel (4 when the flag is true, 3 otherwise). For example, [4] with true
     * gives false, [3] with true gives true, and an empty list gives false.
     */
    private boolean isMultiPayWay(boolean paymentAmountIsOverWeChat) {
        boolean multiPayWay = false;
        if (mSupportPayTypes.size() > 1) {
            multiPayWay = true;
        } else {
            int payType = paymentAmountIsOverWeChat ? 4 : 3;
            if (mSupportPayTypes.size() == 1 && mSupportPayTypes.get(0).intValue() != payType) {
                multiPayWay = true;
            } else {
                multiPayWay = false;
            }
        }
        return multiPayWay;
    }

    /**
     * 将第三方支付的结果回调给调用方
     */
    private void sendThirdCallback(int mThirdPayResult) {
        if (mPayWorker != null) {
            mPayWorker.sendThirdCallback(mThirdPayResult);
        }
    }

    /**
     * 表明该次支付请求是信用卡支付
     */
    private void isCardPayRequest() {
        // Only pay type 2 marks the request as a card payment. The handle is initialised before
        // the flag is set on it.
        if (mCacheBean.selectPayInfo.selectPayType == 2) {
            initPayQueryResultHandle();
            mPayQueryResultHandle.mIsCardPayRequest = true;
        }
    }

    private void processSuccess() {

        initPayWorker();
        // Without a worker the submit cannot go on, so only the progress dialog is closed.
        if (mPayWorker == null) {
            dismissPayProgressDialog();
            return;
        } else {
            isCardPayRequest();
            mPayWorker.setRequestId(mCacheBean.requestID);
        }
        // When this returns true, a cover page was shown and handleAfterPaySuccess is left to its
        // dialog callback. Calling it below as well would run it twice.
        boolean isCoverPage = mPayWorker.processSubmitSucceed(new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                handleAfterPaySuccess();
            }
        }, PayTypeFragment.this);

        if (isCoverPage) {
            return;
        }
        handleAfterPaySuccess();
    }
}
