package ctrip.android.pay.view.fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.amount.CostAmount;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.presenter.DefaultPayTypePresenter;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PaySelectInfoBar;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.TakeSpendRecyclerView;
import ctrip.android.pay.view.commonview.TakeSpendView;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.iview.IGoDescriptionView;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.utils.CouponsUtilKt;
import ctrip.android.pay.view.utils.DiscountUtils;
import ctrip.android.pay.view.viewholder.CardExpireDatePromptViewHolder;
import ctrip.android.pay.view.viewholder.DiscountViewHolder;
import ctrip.android.pay.view.viewholder.PayPointViewHolder;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.foundation.util.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 支付方式列表Fragment；
 */
public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback, IOrdinayPaySmsCodeCallback, ISmsCodeCallback, IPayFaceAuthView, IOnKeyBackEvent,
        IThirdPayStatus, OnBankSelectListener, ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>, IProcessPayFail,
        CardBinFragment.OnCardbinFinishClickListener, IGoDescriptionView, IPayTypeCallback, PayTypeContentScrollView.OnScrollListener,
        CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {

    private View rootView;

    private View mRestrictView;// 提示bar的容器类 支持图标和文案
    private SVGImageView mSVGRestrictView;//图标
    private TextView mTvRestrictView;// 文案
    private TextView mIsRestrictView;//仅文案的提示框
    private LinearLayout llPayTypeParent;
    private LinearLayout llSelectedPayType;
    private CtripTextView ctvSubmit;
    private PaySelectInfoBar cibPayType;
    private View vBankListLineBlue;
    private View vBankListLine;
    private TakeSpendView viewTakeSpend;
    private TakeSpendRecyclerView gridTakeSpend;
    private View mTakeSpendRaiseView;
    private LinearLayout mCouponTipParent;
    private TextView mCouponTipTv;
    private CardExpireDatePromptViewHolder mCardExpireDatePromptViewHolder;
    private DiscountViewHolder mDiscountViewHolder;
    private PayPointViewHolder pointViewHolder;
    private View llpointLayout;

    private DefaultPayTypePresenter mDefaultPayTypePresenter;
    protected PayCardOperateEnum operateEnum;//卡的类型，用以异常状态处理
    private String walletInStr;
    public boolean needReloadStage;//需要重新拉取分期信息以重绘UI
    private boolean isShowWalletInstr;
    private boolean isCardAmountLimited = false;//是否总超限额


    /**
     * 支付列表界面刷新（包括从其他界面返回后）
     *
     * @param isRefreshBg 是否需要刷新背景，其为true时刷新背景；为false时不刷新；
     */
    private void updateInfoBar(PayInfoModel selectPayInfoModel, boolean showDetailList, boolean isRefreshBg) {
        // A null model or a selectPayType of 0 falls to the else branch, which shows the pay-type
        // list and hides the selected bar and the submit button.
        if (selectPayInfoModel != null && selectPayInfoModel.selectPayType != 0) {
            llPayTypeParent.setVisibility(View.GONE);
            llSelectedPayType.setVisibility(View.VISIBLE);
            ctvSubmit.setVisibility(View.VISIBLE);
            if (viewTakeSpend != null) viewTakeSpend.setVisibility(View.GONE);
            if (llpointLayout != null) llpointLayout.setVisibility(View.GONE);
            cibPayType.refreshView(selectPayInfoModel, mCacheBean, false);
            updatePayTypeItem();
            cibPayType.setIconLayoutType(4096);
            refreshInfoBarTopTip(selectPayInfoModel);
            refreshInfoBarBottomTip(selectPayInfoModel);
            if (selectPayInfoModel.selectPayType == 512) {
                handleTakeSpendView();
                // The agreement is shown only while the take-spend model reports canActivate.
                if (mCacheBean.takeSpendViewModel.canActivate)
                    showTakeSpendAgreement(true);
                else
                    showTakeSpendAgreement(false);
            } else {
                ctvSubmit.setEnabled(true);
                showTakeSpendAgreement(false);
            }
            refreshInfoBarBackground(selectPayInfoModel, isRefreshBg);

            // Points and the expiry prompt are cleared for any type other than 2, and for type 2
            // once isCardAmountLimited is set. The later branches assume a non-null
            // selectCardModel.
            if (selectPayInfoModel.selectPayType != 2 || isCardAmountLimited) {
                if (pointViewHolder != null)
                    pointViewHolder.setCardModel(null);
                if (mCardExpireDatePromptViewHolder != null)
                    mCardExpireDatePromptViewHolder.hideCardExpireDateView();
            } else if (selectPayInfoModel.selectCardModel.isFlashTravelCard()
                    && selectPayInfoModel.selectCardModel.isBalanceNotEnough(mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue)) {
                ctvSubmit.setEnabled(false);
            } else {
                // Every usable type-2 card selection starts with an empty globalSmsReferenceId.
                mCacheBean.globalSmsReferenceId = "";
                handleExpiredView(selectPayInfoModel.selectCardModel);
                handlePointView(selectPayInfoModel.selectCardModel, isRefreshBg);
            }

        } else {
            llPayTypeParent.setVisibility(View.VISIBLE);
            llSelectedPayType.setVisibility(View.GONE);
            ctvSubmit.setVisibility(View.GONE);
            if (viewTakeSpend != null) viewTakeSpend.setVisibility(View.GONE);
            refreshDiscountView(isRefreshBg);
        }
        // This runs on both branches, so updateBottomLogo can receive null.
        updateBottomLogo(selectPayInfoModel);
    }

    /**
     *
     * 卡快过期要求
     * @param model
     */
    public void handleExpiredView(CreditCardViewItemModel model) {
        // The prompt appears only for a card about to expire while the operation is CHECK. Any
        // other state hides an already created prompt.
        if (model != null && model.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.GOINGEXPIRED && operateEnum == PayCardOperateEnum.CHECK) {
            // The holder is created lazily once and reused, so the callback below is bound only on
            // first creation.
            if (mCardExpireDatePromptViewHolder == null) {
                mCardExpireDatePromptViewHolder = new CardExpireDatePromptViewHolder(rootView, getContext(), new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        mCardExpireDatePromptViewHolder.setCardExpireDateOperate(true);// 发出了快过期的要求
                        // The old operation is recorded before updateOperateEnum switches to
                        // UPDATE. This lets the holder keep the pre-prompt value.
                        mCardExpireDatePromptViewHolder.setOldOperateEnum(operateEnum);
                        updateOperateEnum(PayCardOperateEnum.UPDATE);
                        // The fragment and the selected card model are kept on the same operation
                        // before the card half page opens.
                        mCacheBean.selectPayInfo.selectCardModel.operateEnum = PayCardOperateEnum.UPDATE;
                        go2CardHalfFragment(0, true);
                    }
                });
                mCardExpireDatePromptViewHolder.initView();
            }
            mCardExpireDatePromptViewHolder.showCardExpireDateView();
        } else {
            if (mCardExpireDatePromptViewHolder != null)
                mCardExpireDatePromptViewHolder.hideCardExpireDateView();
        }
    }


    /**
     * 从弹层底部更change==》结果为update
     */
    public void setCardInfo2Update() {
        // An existing card goes to UPDATE and a new card goes to ADD. Both the fragment state and
        // the selected card model change together.
        if (!mCacheBean.cardViewPageModel.selectCreditCard.isNewCard) {//非新卡，更新卡信息
            updateOperateEnum(PayCardOperateEnum.UPDATE);
            mCacheBean.selectPayInfo.selectCardModel.operateEnum = PayCardOperateEnum.UPDATE;
        } else {//新卡，显示添加卡
            updateOperateEnum(PayCardOperateEnum.ADD);
            mCacheBean.selectPayInfo.selectCardModel.operateEnum = PayCardOperateEnum.ADD;
        }
        go2CardHalfFragment(0, true);
    }

    /**
     * 传过来卡类型，更新并刷新卡半页
     *
     * @param operateEnum
     */
    public void secondRouteUpdateOperateEnumInVersionB(PayCardOperateEnum operateEnum) {
        // The model is set before updateOperateEnum and the page refresh, so the half page reads
        // the new operation.
        mCacheBean.selectPayInfo.selectCardModel.operateEnum = operateEnum;
        updateOperateEnum(operateEnum);
        go2CardHalfFragment(0, true);

    }

    /**
     * 刷新天天刷代金券
     *
     * @param isAmountChange
     */
    private void refreshDiscountView(boolean isAmountChange) {
        // Does nothing until the discount holder has been created.
        if (mDiscountViewHolder == null) return;
        mDiscountViewHolder.isAmountChange(isAmountChange);
        mDiscountViewHolder.initView();
    }


    /**
     * 白条方式的特殊处理：是否显示订单提交；
     * 注意：点击了操作按钮后会重新刷列表，此时不应该再拉分期信息。
     */
    private void handleTakeSpendView() {
        PayTakeSpendUnUseInfo takeSpendUnUseInfo = mCacheBean.takeSpendViewModel.info;
        // When supportOnly reports 12 alone and take-spend is switched off or unusable, submit is
        // hidden entirely. In the other unusable cases it is only disabled below.
        if (PayUtil.supportOnly(mCacheBean.supportPayList, 12) &&
                (mCacheBean.isTakeSpendSwitch || !takeSpendUnUseInfo.isCanUse)) {
            ctvSubmit.setVisibility(View.GONE);
        }

        if (mCacheBean.isTakeSpendSwitch || !takeSpendUnUseInfo.isCanUse) {// 开关关了或白条不能使用
            // gridTakeSpend is cleared under viewTakeSpend's null check, so both views must be
            // bound together.
            if (viewTakeSpend != null) {
                viewTakeSpend.setVisibility(View.GONE);
                gridTakeSpend.setData(null);
            }
            ctvSubmit.setEnabled(false);
        } else {
            // needReloadStage用来判断是否点击了操作按钮，没点的话不重新拉分期信息
            if (needReloadStage) {
                loadTakeSpendStage();// 开关开了并且白条可用
            } else {
                // Reuses the cached stage list instead of requesting it again.
                updateTakeSpendStageLayout(mCacheBean.stageInfoModel.stageInformationList);
            }
        }
    }



    /**
     * 选择支付方式返回，更新支付方式数据和展示；
     */
    public void updateSelectPayData(@NotNull PayInfoModel selectPayInfo) {
        updateDetaultSelectPayData(selectPayInfo);
        if (mCardExpireDatePromptViewHolder != null)
            mCardExpireDatePromptViewHolder.setCardExpireDateOperate(false);

        if (mCacheBean.selectPayInfo.selectPayType == 512) {// 选择白条，则需要拉取分期信息
            // Clearing hasLoadedStageAgo and setting isFirstLoad forces a fresh stage request, and
            // the stage count is reset from the cache.
            mCacheBean.stageInfoModel.hasLoadedStageAgo = false;// 重新加载分期信息
            mCacheBean.stageInfoModel.isFirstLoad = true;// 如果为false，updateTakeSpendStageLayout方法就接着上次的结果更新分期视图了
            mCacheBean.takeSpendViewModel.takeSpendStageCount = mCacheBean.stageCount;
            initTakeSpendTemporaryRaiseView();
        } else {
            // mTakeSpendRaiseView must already be bound for non-take-spend selections.
            mTakeSpendRaiseView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新默认的 selectPayData
     *
     * @param model
     */
    public void updateDetaultSelectPayData(PayInfoModel model) {
        if (model != null) {
            // This must run before selectPayInfo is overwritten, since it compares the old
            // selection with the new one.
            isNeedRequestPointInfo(model);

            mCacheBean.selectPayInfo.selectPayType = model.selectPayType;
            mCacheBean.selectPayInfo.selectCardModel = model.selectCardModel;
            if (mCacheBean.selectPayInfo.selectCardModel != null) {
                CostAmount.Companion.getInstance().cardStatusBitMap(mCacheBean.selectPayInfo.selectCardModel.cardStatusBitMap);
                // The selected card takes the fragment's current operateEnum, and isNewCard is
                // derived from that same value.
                mCacheBean.selectPayInfo.selectCardModel.operateEnum = operateEnum;
                mCacheBean.selectPayInfo.selectCardModel.isNewCard = BusinessCardUtil.INSTANCE.isNewCard(operateEnum);
            }
            mCacheBean.selectPayInfo.brandId = model.brandId;
        }
        // Runs even for a null model, so CostAmount always receives the current selectPayType.
        CostAmount.Companion.getInstance().selectPayType(mCacheBean.selectPayInfo.selectPayType);
    }

    /**
     * 积分是否需要重新获取点卡信息：
     * situation 1: 地址栏返回选择了不同的支付方式类型，需要重新获取pointinfo
     * situation 2: 同为信用卡支付方式，但是选择了不同的卡，也需要重新获取pointinfo
     *
     * @param model
     */
    public void isNeedRequestPointInfo(PayInfoModel model) {
        // Any type change requests point info again. Within type 2, only a different cardInfoId on
        // two non-null card models does.
        if (mCacheBean.selectPayInfo.selectPayType != model.selectPayType) {//situation 1
            if (pointViewHolder != null) pointViewHolder.setNeedRequest(true);
        } else if (mCacheBean.selectPayInfo.selectPayType == model.selectPayType && model.selectPayType == 2//situation 2
                && mCacheBean.selectPayInfo.selectCardModel != null && model.selectCardModel != null && mCacheBean.selectPayInfo.selectCardModel.cardInfoId != model.selectCardModel.cardInfoId) {
            if (pointViewHolder != null) pointViewHolder.setNeedRequest(true);
        }
    }

    /**
     * 刷新支付条目中，支付方式文字上方的提示；
     *
     * @param selectModel
     */
    private void refreshInfoBarTopTip(PayInfoModel selectModel) {
        boolean isShowTip = false;
        String tip_res = null;
        int drawableId = 0;
        boolean isRestrictTip = false;
        if (selectModel != null) {
            if (selectModel.selectPayType == 2 && selectModel.selectCardModel != null) {
                // Tip priority: card maintenance, then amount limit, then foreign card charge.
                // Only the first match applies.
                if (selectModel.selectCardModel.isCardSwitch) {// 银行卡今日维护
                    isShowTip = true;
                    // An empty maintenance text falls back to the default string, so this tip is
                    // never blank.
                    if (StringUtil.emptyOrNull(selectModel.selectCardModel.cardSwitchTxt)) {
                        tip_res = getString(R.string.pay_bank_is_maintaining);
                    } else {
                        tip_res = selectModel.selectCardModel.cardSwitchTxt;
                    }
                } else if (checkCardAmountLimit(selectModel.selectCardModel)) {
                    isShowTip = true;
                    if (TextUtils.isEmpty(mCacheBean.getStringFromTextList("31000101-17"))) {
                        tip_res = getString(R.string.pay_card_limit_default_info);
                    } else {
                        // {0} becomes the pay_rmb string followed by the card's maxPayLimitAmount
                        // display value. For example, a display value of 5000.00 yields the
                        // currency text plus "5000.00".
                        tip_res = mCacheBean.getStringFromTextList("31000101-17").replace("{0}", getString(R.string.pay_rmb) + mCacheBean.selectPayInfo.selectCardModel.maxPayLimitAmount.getPriceValueForDisplay());
                    }
                    drawableId = R.raw.pay_consume_limit;
                    isRestrictTip = true;
                } else if (selectModel.selectCardModel.isOverSea && selectModel.selectCardModel.isHaveForeignCardCharge && mCacheBean.foreignCardCharge > 0 && getForeignCardFee() > 0) {
                    isShowTip = true;
                    tip_res = mCacheBean.getStringFromTextList("31000101-21").replace("{0}", PayUtil.getChargeContent(mCacheBean.foreignCardCharge));
                    drawableId = R.raw.pay_foreigncardcharge;
                    isRestrictTip = true;
                }
                // 是否有权限限制（针对金额和银行）
                if (!isShowTip && TextUtils.isEmpty(tip_res) && PayUtil.isPayRestrictWhite(mCacheBean)) {
                    if (PayUtil.areAllBankCard(mCacheBean.supportPayList)) {
                        tip_res = getString(R.string.pay_bank_card_limited_check_hint);
                    } else {
                        tip_res = getString(R.string.pay_type_limited_hint);
                    }
                    isShowTip = true;
                    drawableId = R.raw.pay_bank_limit;
                    isRestrictTip = true;
                }
            } else if (PayUtil.isPayRestrictWhite(mCacheBean)) {
                tip_res = getString(R.string.pay_type_limited_hint);
                isShowTip = true;
                drawableId = R.raw.pay_bank_limit;
                isRestrictTip = true;
            }
        }
        // With no tip text, both tip views are hidden.
        if (!isShowTip || TextUtils.isEmpty(tip_res)) {
            hideIsRestrictView();
            hideRestrictView();
        } else {
            if (isRestrictTip) {
                inflateRestrictView();
                // If the icon bar views are unavailable after inflation, the plain text tip is
                // used instead.
                if (mRestrictView != null && mSVGRestrictView != null && mTvRestrictView != null) {
                    mRestrictView.setVisibility(View.VISIBLE);
                    mTvRestrictView.setText(tip_res);
                    // The icon is replaced only for a non-zero drawable id.
                    if (drawableId != 0) {
                        mSVGRestrictView.setSvgSrc(drawableId, getContext());
                        mSVGRestrictView.setSvgPaintColor(PayResourcesUtilKt.getColor(R.color.pay_color_979797));
                    }
                    hideIsRestrictView();
                } else {// 使用默认资源
                    hideRestrictView();
                    mIsRestrictView.setVisibility(View.VISIBLE);
                    mIsRestrictView.setText(tip_res);
                    setResTricViewGravity();
                }
            } else {// 使用默认资源
                hideRestrictView();
                mIsRestrictView.setVisibility(View.VISIBLE);
                mIsRestrictView.setText(tip_res);
                setResTricViewGravity();
            }
        }
    }

    private void hideIsRestrictView() {
        if (mIsRestrictView != null) {
            // Text is cleared before hiding so stale tip text is not shown on later reuse.
            mIsRestrictView.setText("");
            mIsRestrictView.setVisibility(View.GONE);
        }
    }

    private void hideRestrictView() {
        if (mRestrictView != null) {
            mRestrictView.setVisibility(View.GONE);
        }
    }

    private void setResTricViewGravity() {
        if (mIsRestrictView != null && mIsRestrictView.getVisibility() == View.VISIBLE) {
            // Line count is only known after layout, so gravity is chosen just before drawing:
            // left for more than one line, centered otherwise. Returning true lets the frame
            // proceed.
            mIsRestrictView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (mIsRestrictView.getLineCount() > 1) {
                        mIsRestrictView.setGravity(Gravity.LEFT);
                    } else {
                        mIsRestrictView.setGravity(Gravity.CENTER);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 更新代金券信息显示；
     *
     * @param couponInfo 代金券
     */
    public void updateCouponViews(PDiscountInformationModel couponInfo) {
        if (mCouponTipTv != null) {
            if (mDefaultPayTypePresenter != null) {
                // The coupon tip is updated only when both the tip view and the presenter exist.
                // The bank divider is hidden regardless.
                mDefaultPayTypePresenter.addOrDelDiscountTip(couponInfo);
                if (mDiscountViewHolder != null)
                    mDiscountViewHolder.initView();
            }
        }
        setBankDividerShown(false);
    }


    /**
     * 获取需要展示的代金券
     *
     * @param needSeparate
     */
    private PDiscountInformationModel getShowCouponModel(boolean needSeparate) {
        String supportDiscountType = DiscountUtils.INSTANCE.getSupportDiscountKeys(mCacheBean);
        PDiscountInformationModel showCouponModel = null;
        // When needSeparate is false, the amount is Long.MAX_VALUE instead of the still-to-pay
        // price. An empty supportDiscountType skips the lookup and returns null.
        long amount = 0;
        if (!TextUtils.isEmpty(supportDiscountType)) {
            if (needSeparate) {
                amount = mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue;

            } else {
                amount = Long.MAX_VALUE;
            }
            showCouponModel = CouponsUtilKt.getFirstSupportDiscount(mCacheBean.discountInfoList, amount, supportDiscountType);
        }
        return showCouponModel;
    }

    private void initDefaultPayTypePresenter() {
        if (mDefaultPayTypePresenter == null) {
            mDefaultPayTypePresenter = new DefaultPayTypePresenter(mCacheBean, mCouponTipParent, mCouponTipTv);
        }
    }

    /**
     * 根据支付方式刷新代金券提示及其样式
     *
     * @param selectPayInfoModel 主面板支付方式类
     */
    public void refreshInfoBarBackground(PayInfoModel selectPayInfoModel, boolean isRefreshBg) {

        initDefaultPayTypePresenter();
        // The handler must run first, since its result decides whether any tip style is applied
        // below.
        boolean isShowDiscountTip = mDefaultPayTypePresenter.showDiscountTipHandler(selectPayInfoModel.selectPayType, isRefreshBg);
        // The first argument is the inverse of isShowWalletInstr.
        showPayNoticeView(!isShowWalletInstr, walletInStr);
        refreshDiscountView(isRefreshBg);
        // Type 2 uses the non-default style. For 512, the style depends on whether the take-spend
        // view is visible. All other types use the default style.
        if (selectPayInfoModel.selectPayType == 2) {
            if (isShowDiscountTip) {
                setCouponTipStyle(false);
            }
        } else if (selectPayInfoModel.selectPayType == 512) {
            if (viewTakeSpend != null && viewTakeSpend.getVisibility() == View.VISIBLE) {
                if (isShowDiscountTip) {
                    setCouponTipStyle(false);
                }
            } else {
                if (isShowDiscountTip) {
                    setCouponTipStyle(true);
                }
            }
        } else {
            if (isShowDiscountTip) {
                setCouponTipStyle(true);
            }
        }
    }

    private void setBankDividerShown(boolean show) {
        // false hides both lines. true shows exactly one: the blue line for a new card, the plain
        // line otherwise.
        if (!show) {
            vBankListLineBlue.setVisibility(View.GONE);
            vBankListLine.setVisibility(View.GONE);
        } else {
            if (BusinessCardUtil.INSTANCE.isNewCard(operateEnum)) {
                vBankListLineBlue.setVisibility(View.VISIBLE);
                vBankListLine.setVisibility(View.GONE);
            } else {
                vBankListLine.setVisibility(View.VISIBLE);
                vBankListLineBlue.setVisibility(View.GONE);
            }

        }
    }

    private void setCouponTipStyle(boolean isShowDefaultState) {
        setBCouponTipStyle(isShowDefaultState);
    }

    private void setBCouponTipStyle(boolean isShowDefaultState) {
        if (mDefaultPayTypePresenter != null) {
            // No style is applied unless the tip text view is visible.
            if (mCouponTipTv == null || mCouponTipTv.getVisibility() != View.VISIBLE) {
                return;
            }
            Object event = mCouponTipTv.getTag();
            // A tag matching DISCOUNT_UNAVAILABLE picks style 4 (default) or 3. Otherwise style 2
            // (default) or 1 is used.
            if (event != null && event == "DISCOUNT_UNAVAILABLE") {
                if (isShowDefaultState) {
                    setCouponTipStyle((byte) 4);
                } else {
                    setCouponTipStyle((byte) 3);
                }
            } else {
                if (isShowDefaultState) {
                    setCouponTipStyle((byte) 2);
                } else {
                    setCouponTipStyle((byte) 1);
                }
            }
        }
    }
}
