package ctrip.android.pay.view.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.presenter.PayOrdinaryPasswordPresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PayTakeSpendTotalPayView;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.PayRestrictCardViewHolder;
import ctrip.android.pay.view.commonview.PayTypePointInfoView;
import ctrip.android.pay.view.commonview.PayTypeViewHolder;
import ctrip.android.pay.view.commonview.TakeSpendRecyclerView;
import ctrip.android.pay.view.commonview.TakeSpendView;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.interpolator.unionpay.UnionPayWorker;
import ctrip.android.pay.view.iview.IGoDescriptionView;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.viewholder.GiftCardViewHolder;
import ctrip.android.pay.view.viewholder.PayPointViewHolder;
import ctrip.android.pay.view.viewmodel.TakeSpendViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 支付方式选择
 */

public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback, IOrdinayPaySmsCodeCallback,
        ISmsCodeCallback, IPayFaceAuthView, IOnKeyBackEvent, IThirdPayStatus, OnBankSelectListener, ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>, IProcessPayFail, CardBinFragment.OnCardbinFinishClickListener, IGoDescriptionView, IPayTypeCallback,
        PayTypeContentScrollView.OnScrollListener, CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {
    private Context mContext;

    private boolean bSave = true;

    /**
     * 使用卡支付流程
     */
    private void go2CardPay(boolean needVerify) {
        sendVeryfyPayInfo(needVerify, 2);
    }

    @Override
    public void pay() {

        if (mCacheBean != null && mCacheBean.cardViewPageModel != null) {
            // The save-as-used-card choice is read before the card pay flow starts. bSave stays
            // true when there is no card page model.
            bSave = mCacheBean.cardViewPageModel.saveAsUsedCard;
        }
        go2CardPay(false);

    }

    private PayOrdinaryPasswordPresenter mPayOrdinaryPasswordPresenter = null;

    protected void sendVeryfyPayInfo(boolean needVerify, final int selectPayType) {
        String text = PayResourcesUtilKt.getString(R.string.pay_progress_dialog_content);
        BasicUseTypeEnum useTypeEnum = mCacheBean.isGurantee ? BasicUseTypeEnum.Guarantee : BasicUseTypeEnum.Pay;
        mCacheBean.selectPayType = selectPayType;
        // A gift card in use sets bit 1 on the pay type to mark a combined payment, so 2 becomes 3
        // and 512 becomes 513. Type 128 never gets the bit.
        if (selectPayType != 128 && mGiftCardViewHolder.isUsedGiftCard()) {//组合支付处理
            mCacheBean.selectPayType |= 1;
        }
        // With needVerify the request goes straight to sendPayServer. Otherwise the password
        // presenter runs first, and the request is sent only from its callback.
        if (needVerify) {
            sendPayServer(useTypeEnum, text);
        } else {
            mPayOrdinaryPasswordPresenter = new PayOrdinaryPasswordPresenter(mCacheBean, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    sendPayServer(useTypeEnum, text);
                }
            });
            mPayOrdinaryPasswordPresenter.exec(this);
        }
    }

    /**
     * 验证卡限额
     */
    private boolean verifyCardLimit(PayInfoModel selectPayInfo) {
        // A maxPayLimitAmount of 0 means no limit. The check fails only when a nonzero limit is
        // below the amount still to pay after gift cards.
        if (selectPayInfo.selectCardModel != null && selectPayInfo.selectCardModel.maxPayLimitAmount.priceValue != 0 && (selectPayInfo.selectCardModel.maxPayLimitAmount.priceValue < mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue)) {
            // The "{0}" placeholder in the server text gets the currency sign plus the limit. The
            // local default string is used when that text is empty.
            AlertUtils.showErrorInfo(this, StringUtil.emptyOrNull(mCacheBean.getStringFromTextList("31000101-18")) ? getString(R.string.pay_card_limit_default_info) : mCacheBean.getStringFromTextList("31000101-18").replace("{0}", getString(R.string.pay_rmb) + (mCacheBean.selectPayInfo.selectCardModel.maxPayLimitAmount.getPriceValueForDisplay())), getString(R.string.pay_change_pay_type), "DIALOG_CARD_AMOUNT_LIMITED", new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    //点击换支付方式埋点
                    PayUbtLogUtilKt.payLogCode("c_pay_payway_change", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.busType);
                    PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", getFragmentManager(), PayTypeFragment.this, getActivity());
                }
            });
            //卡限额埋点
            PayUbtLogUtilKt.payLogTrace("o_pay_card_limit_amount", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.busType, "", "");
            // true means the limit dialog is showing and the caller must stop submitting.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 带风控的提交处理
     */
    private void excuteSubmitWithRiskCtrl(PayInfoModel selectPayInfo) {
        if (selectPayInfo == null)
            return;
        switch (selectPayInfo.selectPayType) {
            case 2:
                // An over-limit card ends here without paying. The user continues from the
                // dialog's "change pay type" action.
                if (verifyCardLimit(selectPayInfo)) {
                    break;
                }
                // Only a positive fee overwrites foreignCardFee, so a stale value stays when fee
                // is 0.
                if (fee > 0) {
                    mCacheBean.foreignCardFee.priceValue = fee;
                }
                go2CardPay(true);
                break;

            case 16:
                sendVeryfyPayInfo(true, 16);
                break;
            case 128:
                // Type 128 submits only for integral guarantee. In every other case nothing is
                // sent.
                if (mCacheBean.isIntegralGuarantee) {//积分担保
                    go2IntegralGuarantee(true);
                }
                break;
            case 512:
                sendVeryfyPayInfo(true, 512);
                break;
            // Any type not listed above goes to the third-party flow.
            default:
                goThirdPay(true);
                break;
        }
    }

    private void resetData(PaymentCacheBean bean) {
        if (bean != null && mCacheBean.paymentRateInfoModel != null) {
            // The foreign card fee is kept only when currencySelect is 2. Any other selection
            // clears it.
            if (mCacheBean.paymentRateInfoModel.currencySelect != 2) {
                bean.foreignCardFee.priceValue = 0;
            }
        }

    }

    private List<Integer> mSupportPayTypes = new ArrayList<>();

    private LinearLayout llMorePayType;

    private void setPayLayout(List<Integer> supportPayTypes, boolean isNeedShowMore) {
        // The list is rebuilt from scratch on every call, including when the "more" item re-enters
        // with the full list.
        llPayType.removeAllViews();
        int supportPayTypeLength = supportPayTypes.size();

        //延后添加到末尾的控件
        final List<View> delayHiddenList = new ArrayList();

        if (isNeedShowMore) {//支持折叠
            llMorePayType = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pay_layout_show_more_item, new LinearLayout(getContext()));
            llMorePayType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expanding is one-way. The flag is cleared and the layout rebuilt without the
                    // "more" item.
                    mCacheBean.isNeedShowMore = false;
                    setPayLayout(mSupportPayTypes, mCacheBean.isNeedShowMore);
                }
            });
        }

        //只有更多支付方式，paytype中没有子项支持
        if (isNeedShowMore && supportPayTypeLength == 0) {
            llPayType.addView(llMorePayType);
            return;
        }
        //设置受限卡视图
        if (mCacheBean.isRestrictCardSplit) {
            setRestrictPayLayout(supportPayTypes);
        }
        int count = 0;
        for (int i = 0; i < supportPayTypeLength; i++) {
            int payType = supportPayTypes.get(i);
            boolean isSetClickListener = false;
            boolean delayHidden = false;

            //受限卡拆分时，信用卡和借记卡已单独展示，不再加载
            if (mCacheBean.isRestrictCardSplit && (1 == payType || 2 == payType)) {
                continue;
            }
            RelativeLayout item = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pay_type_item, new RelativeLayout(getContext()));
            if (12 == payType) {
                //分期
                PayTakeSpendTotalPayView takeSpendTotalPayView = new PayTakeSpendTotalPayView(getActivity(), mCacheBean, item);
                takeSpendTotalPayView.addTotalPayView();
                isSetClickListener = takeSpendTotalPayView.getIsSetClick();
                // Installments with unUseType 13 are not added in place. They are appended after
                // all other items, each behind its own divider.
                if (mCacheBean.takeSpendViewModel.info.unUseType == 13) {
                    delayHiddenList.add(item);
                    delayHidden = true;
                }
            } else {
                PayTypeViewHolder mPayTypeViewHolder = new PayTypeViewHolder(item);
                ImageView samsungPayUnionQuickIcon = (ImageView) item.findViewById(R.id.samsungPayUnionQuickIcon);
                samsungPayUnionQuickIcon.setVisibility(View.GONE);

                String text = "";

                int icon = 0;

                int id = 0;
                String activityTitle;
                String activityContent;
                if (1 == payType) {
                    text = PayUtil.getPayValueContent(getContext(), mCacheBean, true);
                    id = R.color.pay_icon_card_blue;
                    icon = R.raw.pay_icon_card_64_svg;
                    activityTitle = mCacheBean.creditCardActivityTitle;
                    activityContent = mCacheBean.creditCardActivityContent;
                    mPayTypeViewHolder.buildRLPayType(text, id, icon, activityTitle, activityContent, 1);
                } else if (2 == payType) {
                    text = PayUtil.getPayValueContent(getContext(), mCacheBean, false);
                    id = R.color.pay_icon_saving_purple;
                    icon = R.raw.pay_icon_saving_64_svg;
                    activityTitle = mCacheBean.debitCardActivityTitle;
                    activityContent = mCacheBean.debitCardActivityContent;
                    mPayTypeViewHolder.buildRLPayType(text, id, icon, activityTitle,  activityContent, 2);
                } else if (5 == payType) {
                    text = getString(R.string.creditcard_cash_pay);
                    id = R.color.pay_icon_cash_yellow;
                    icon = R.raw.pay_icon_cash_64_svg;

                    mPayTypeViewHolder.buildRLPayTypeOther(text, id, icon, 5);
                } else if (6 == payType) {
                    text = getString(R.string.creditcard_integral_guarantee);
                    id = R.color.pay_icon_integral_green;
                    icon = R.raw.pay_icon_integral_64_svg;
                    isSetClickListener = mPayTypeViewHolder.buildRLPayTypeIntegral(text, id, icon, 6, mGiftCardViewHolder.isUsedGiftCard());
                } else if (mCacheBean.getThirdPayViewModel(payType) != null) {
                    ThirdPayViewModel thirdPayViewModel = mCacheBean.getThirdPayViewModel(payType);
                    if (14 == payType) {
                        // Type 14 is dropped entirely, with no item and no divider, when the
                        // device does not support it. A maintained type 14 shows its icon dimmed
                        // to 40%.
                        if (!UnionPayWorker.Companion.getIUnionPayWorker().isSupportSamsungPay()) {
                            continue;
                        }
                        samsungPayUnionQuickIcon.setVisibility(View.VISIBLE);
                        if (thirdPayViewModel.isMaintain) {
                            samsungPayUnionQuickIcon.setAlpha(0.4f);
                        }
                    }
                    if (21 == payType) {
                        samsungPayUnionQuickIcon.setVisibility(View.VISIBLE);
                        samsungPayUnionQuickIcon.setImageResource(R.drawable.pay_icon_union_pay_logo);
                    }
                    isSetClickListener = mPayTypeViewHolder.buildRLThirdPayType(mCacheBean.getThirdPayViewModel(payType));
                }
            }

            // Some holders attach their own click handling and report it. The generic handler is
            // added only when they did not, so there is one listener per item.
            if (!isSetClickListener) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCacheBean.discountCacheModel != null) {
                            // Click source 1 marks a selection made from this list.
                            mCacheBean.discountCacheModel.setClickSource(1);
                        }
                        mPayTypeSelectListener.onClick(v);
                    }
                });
            }

            if (!delayHidden) {
                count++;
                // Before the first regular item, a divider separates it from the restricted card
                // block above. This happens only if that block actually holds cards.
                if (count == 1 && mCacheBean.isRestrictCardSplit) {
                    boolean bCCardNumMoreThan0 = false;
                    boolean bDCardMoreThan0 = false;

                    //判断是否有信用卡和借记卡
                    bCCardNumMoreThan0 = !CommonUtil.isListEmpty(mCacheBean.bankListOfCredit) && supportPayTypes.contains(1);
                    bDCardMoreThan0 = !CommonUtil.isListEmpty(mCacheBean.bankListOfDebit) && supportPayTypes.contains(2);

                    if (bCCardNumMoreThan0 || bDCardMoreThan0) {
                        addDivider(llPayType);
                    }
                }
                llPayType.addView(item);
            }

            // Every item except the last in the list gets a trailing divider. Delayed items get
            // their dividers in the loop below instead.
            if (i != supportPayTypeLength - 1 && !delayHidden) {
                addDivider(llPayType);
            }
        }
        //延后的控件追加到末尾
        for (View view : delayHiddenList) {
            addDivider(llPayType);
            llPayType.addView(view);
        }
        //添加更多支付方式
        if (isNeedShowMore) {
            addDivider(llPayType);
            llPayType.addView(llMorePayType);
        }

        // If nothing was added, the whole section is hidden rather than shown empty.
        if (llPayType.getChildCount() == 0) {
            llPayTypeParent.setVisibility(View.GONE);
        }

    }


    private void setRestrictPayLayout(List<Integer> supportPayTypes) {
        boolean bDCardMoreThan0 = false;
        boolean bCCardNumMoreThan0 = false;

        // Debit cards come first, then credit cards. The divider between the groups appears only
        // when both groups have cards.
        if (supportPayTypes.contains(2)) {
            setRestrictCardItem(mCacheBean.bankListOfDebit);
        }

        bCCardNumMoreThan0 = !CommonUtil.isListEmpty(mCacheBean.bankListOfCredit) && supportPayTypes.contains(1);
        bDCardMoreThan0 = !CommonUtil.isListEmpty(mCacheBean.bankListOfDebit) && supportPayTypes.contains(2);

        if (bCCardNumMoreThan0 && bDCardMoreThan0) {
            addDivider(llPayType);
        }

        if (supportPayTypes.contains(1)) {
            setRestrictCardItem(mCacheBean.bankListOfCredit);
        }

    }

    private void setRestrictCardItem(final List<CreditCardViewItemModel> cardTables) {
        // A null or empty list adds nothing, not even a divider.
        if (CommonUtil.isListEmpty(cardTables)){
            return;
        }
        LinearLayout item = null;

        for (int i = 0; i < cardTables.size(); i++) {

            final CreditCardViewItemModel cardTable=cardTables.get(i);

            item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pay_type_item, null);
            final PayRestrictCardViewHolder holder = new PayRestrictCardViewHolder(item, cardTable, mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue);
            holder.initItemViewStyle();
            holder.setLogo(mCacheBean.getStringFromTextList("31000101-34"));
            // The name shown depends on whether this is the only card in its group.
            holder.setName(mCacheBean.isGurantee, cardTables.size() == 1);
            holder.setCardLimitedRemind(mCacheBean.getStringFromTextList("31000101-16"));
            holder.setContent();

            llPayType.addView(item);

            // Dividers go between cards only, never after the last one.
            if (i != cardTables.size() - 1) {
                addDivider(llPayType);
            }

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The card bin step opens only when the holder accepts the card. Otherwise the
                    // holder handles the refusal.
                    if (holder.checkAvailable(PayTypeFragment.this)) {
                        getGoToCardBinPresenter().go2CardBinWithPromptListener().onChoiceListener(cardTable);
                    }

                }
            });
        }

    }

    private void addDivider(LinearLayout ll) {
        View divider = new View(getActivity());
        // The divider is 1 px high, inset DP_54 from the left and DP_15 from the right.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.leftMargin = PayResourcesUtilKt.getDimensionPixelSize(R.dimen.DP_54);
        layoutParams.rightMargin = PayResourcesUtilKt.getDimensionPixelSize(R.dimen.DP_15);
        divider.setBackgroundColor(PayResourcesUtilKt.getColor(R.color.pay_ui_bg_divider));
        ll.addView(divider, layoutParams);
    }

    private int fee = 0;

    private LinearLayout llPayType;

    private LinearLayout llPayTypeParent;

    private boolean isSupportThirdPay(int thirdPayType) {
        if (14 == thirdPayType) {
            // Type 14 needs NFC. Without it an alert is shown and the selection is rejected.
            if (!PayUtil.isSupportNfc(mContext)) {
                AlertUtils.showErrorInfo(getActivity(), PayResourcesUtilKt.getString(R.string.pay_samsung_pay_need_nfc), PayResourcesUtilKt.getString(R.string.pay_yes_i_konw), "");
                return false;
            }
        }
        return true;
    }

    private void clickCouponThirdPayHandler(ThirdPayViewModel thirdPayViewModel, PDiscountInformationModel activity) {
        if (thirdPayViewModel == null) {
            return;
        }
        PayInfoModel model = new PayInfoModel(thirdPayViewModel.payType, null, thirdPayViewModel.infoModel == null ? "" : thirdPayViewModel.infoModel.brandId);
        if (!isSupportThirdPay(thirdPayViewModel.payType)) {
            return;
        }
        // The selected third-party model is stored only after the support check passes. A rejected
        // tap leaves the previous selection unchanged.
        mCacheBean.selectThirdPayViewModel = thirdPayViewModel;
        thirdPayRoute(model, activity);
        updateSelectPayData(model);
        updateInfoBar(model);
    }

    ////////////////////////////分期使用方法
    private void clickCouponTakeSpend(TakeSpendViewModel takeSpendViewModel) {
        PayInfoModel model = new PayInfoModel(512, null, takeSpendViewModel.financeExtendPayWayInformationModel == null ? "" : takeSpendViewModel.financeExtendPayWayInformationModel.brandId);
        // Tapping installments when 512 is already selected keeps the loaded stages. Switching
        // from another type forces a reload.
        if ((mCacheBean.selectPayInfo.selectPayType == model.selectPayType && model.selectPayType == 512)) {
            needReloadStage = false;
            updateDetaultSelectPayData(model);
        } else {
            needReloadStage = true;
            updateSelectPayData(model);
        }
        updateInfoBar(model);
    }

    private GiftCardViewHolder mGiftCardViewHolder;


    private TakeSpendView viewTakeSpend;
    private TakeSpendStagePresenter takeSpendStagePresenter;
    public boolean needReloadStage;
    private TakeSpendRecyclerView gridTakeSpend;

    public void clearGridTakeSpendData() {
        if (null != gridTakeSpend) {
            gridTakeSpend.setData(null);
        }

    }

    private void loadTakeSpendStage() {
        initTakeSpendStagePresenter();
        takeSpendStagePresenter.loadStageData();
    }

    public void setTakeSpendLoading(boolean bLoading) {
        payTypeContentScrollView.setLoading(bLoading);
        if (bLoading) {
            // The installment view is inflated on first use only.
            if (viewTakeSpend == null) {
                inflateTakeSpendLayout();
            }
            viewTakeSpend.setVisibility(View.VISIBLE);
            viewTakeSpend.hideBubbleView();
            viewTakeSpend.loading(mCacheBean.isStageChanged);
        }
        // Submit stays disabled for as long as installment data is loading.
        ctvSubmit.setEnabled(!bLoading);

    }


    private void countLogCode(String logCode) {
        // A null or empty code sends no log.
        if (TextUtils.isEmpty(logCode)) {
            return;
        }
        PayUbtLogUtilKt.payLogCode(logCode, "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.busType);
    }

    private PayTypePointInfoView pointLayout;
    private PayPointViewHolder pointViewHolder;


    /**
     * 计算输入使用的积分数量
     */
    @Override
    public void calculateUsedPointAmount() {
        // Points count only while the point layout is on screen. A hidden layout or no holder
        // means 0 points used.
        if (pointViewHolder != null && pointLayout.isShown()) {
            mCacheBean.usedPointAmount = pointViewHolder.getUsedPointAmount();
        } else {
            mCacheBean.usedPointAmount = 0;
        }
    }

    //////////////分期
    public void showTakeSpendUnUseView() {
        AlertUtils.showErrorInfo(this, PayResourcesUtilKt.getString(R.string.pay_take_spend_unuse_dialog), PayResourcesUtilKt.getString(R.string.pay_take_spend_confirm), "TAKE_SPEND_UN_USE", new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                PayUbtLogUtilKt.payLogCode("c_pay_loanpay_error", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.busType);
            }
        });
    }

    private int getForeignCardFee() {

        //(金额 * 海外卡手续费率)/10000
        float result = 0;
        int exactResult = 0;
        try {
            // The fee is the amount still to pay times foreignCardCharge, divided by 10000. Any
            // parse or conversion failure is logged and gives a fee of 0, not an exception.
            result = Float.valueOf(PayAmountUtilsKt.toDecimalString((mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue * mCacheBean.foreignCardCharge) / 10000L));
        } catch (Exception e) {
            e.printStackTrace();
            PayLogTraceUtil.logTrace("o_pay_card_foreign_fee_error", Pair.create("error info", e.getMessage()));
            return 0;
        }
        // Rounds to a whole unit before scaling by 100. A parsed result of 18.51 rounds to 19 and
        // returns 1900.
        exactResult = Math.round(result) * 100;
        return exactResult;
    }

    private PayTypeContentScrollView payTypeContentScrollView;

    private CtripTextView ctvSubmit;

}
