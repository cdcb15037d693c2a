package ctrip.android.pay.view.fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.amount.CostAmount;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.component.PayTakeSpendTextView;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.utils.LogTraceUtil;
import ctrip.android.pay.business.utils.PayTakeSendUtil;
import ctrip.android.pay.business.utils.TakeSpendUtils;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.util.Views;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PaySelectInfoBar;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.TakeSpendView;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.giftcard.GiftCardViewHolderCallBack;
import ctrip.android.pay.view.iview.IGoDescriptionView;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.viewholder.GiftCardViewHolder;
import ctrip.android.pay.view.viewmodel.RecommendViewModel;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.foundation.util.LogUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Pay-type screen: shows either the preselected pay type with a submit button, or the full
 * pay-type list when no default exists, and handles callbacks from gift card, bank card,
 * take-spend and dialog flows.
 */
public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback, IOrdinayPaySmsCodeCallback,
        ISmsCodeCallback, IPayFaceAuthView, IOnKeyBackEvent, IThirdPayStatus, OnBankSelectListener,
        ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>, IProcessPayFail,
        CardBinFragment.OnCardbinFinishClickListener, IGoDescriptionView, IPayTypeCallback,
        PayTypeContentScrollView.OnScrollListener, CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent,
        CtripSpaceAndCancelCallBack {
    /**
     * Set to true when a gift card change asks for a reload, or when a recommendation switches to
     * type 512 from another type.
     */
    public boolean needReloadStage;
    private CtripTextView ctvSubmit;
    private LinearLayout llPayTypeParent;
    private LinearLayout llSelectedPayType;
    private TakeSpendView viewTakeSpend;
    private SVGImageView mSvgTipLogo;
    private LinearLayout mCouponTipParent;
    private TextView mCouponTipTv;
    private PaySelectInfoBar cibPayType;
    private View vBankListLine;
    private View vBankListLineBlue;
    private OnBankSelectListener mOnBankSelectListener;
    private GiftCardViewHolder mGiftCardViewHolder;
    private PayTakeSpendTextView mPayTvtakespendRasie;
    private TextView mIsRestrictView;
    private boolean isRestrictOneCardNoUsed = false;
    private boolean isCardAmountLimited = false;
    //记录当前支持的支付方式
    private List<Integer> mSupportPayTypes = new ArrayList<>();
    private View mTakeSpendRaiseView;
    private TextView mTvRestrictView;
    private SVGImageView mSVGRestrictView;
    private View mRestrictView;
    private View mViewCouponTipPoint;
    private View rootView;
    private final String TAG = getClass().getSimpleName();

    /**
     * Recomputed from isNoChange() in initCibPayType(); false locks the pay-type bar to a disabled
     * single-choice style.
     */
    private boolean canPayTypeChanged = true;

    private void initGiftCard(View view) {
        final ViewStub stub = (ViewStub) view.findViewById(R.id.vs_gift_card_view);
        mGiftCardViewHolder = new GiftCardViewHolder(getActivity(), stub, mCacheBean.giftCardViewPageModel,
                mCacheBean.orderInfoModel, LogTraceUtil.getLogTraceViewModel(mCacheBean), new GiftCardViewHolderCallBack() {

            @Override
            public void submitFromGiftCardFragment(boolean needReload) {
                // 重新判断是否能赊购
                mCacheBean.takeSpendViewModel.info = PayTakeSendUtil.buildTakeSpendViewModel(mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue,
                        mCacheBean.orderInfoModel.mainOrderAmount.priceValue, mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel);
                // 当前为赊购且无需重新加载时直接返回
                if (mCacheBean.selectPayInfo.selectPayType == 512 && !needReload) {
                    return;
                }

                // A reload clears the stage flags so stages are fetched again, and resets the
                // take-spend stage count to the cached stageCount.
                if (needReload) {
                    needReloadStage = true;
                    // 礼品卡变化，分期需要从新获取
                    mCacheBean.stageInfoModel.hasLoadedStageAgo = false;
                    mCacheBean.stageInfoModel.isFirstLoad = true;
                    mCacheBean.takeSpendViewModel.takeSpendStageCount = mCacheBean.stageCount;
                }
                //更新底部tab的label
                updateInfoBar(mCacheBean.selectPayInfo, true, needReload);

                //更新金额
                updateTotalPayView(mCacheBean.selectPayInfo);
            }

            @Override
            public void goGiftCardFragment() {
                // Nothing is opened while the fragment has no activity.
                if (getActivity() != null) {
                    GiftCardFragment giftCardFragment = GiftCardFragment.getInstance(mCacheBean,
                            mGiftCardViewHolder.isUsedGiftCard(), new GiftCardFragment.OnFinishClickListener() {
                                @Override
                                public void onFinishClick(boolean isConfirmed) {
                                    mGiftCardViewHolder.getOnFinishCilck(isConfirmed);
                                }

                                @Override
                                public void reloadPage() {
                                    reloadFragment();
                                }

                                @Override
                                public void paymentSuccess() {
                                    doSuccessTask();
                                }
                            });
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), giftCardFragment, "GiftCardFragment");
                }
            }
        });
    }

    private void initBaiduWalletDisplay() {
        ViewGroup contentView = (ViewGroup) rootView.findViewById(R.id.pay_ll_baidu_display);
        final TextView txtContent = (TextView) contentView.findViewById(R.id.pay_txt_baidu_display);
        final SVGImageView imgContent = (SVGImageView) contentView.findViewById(R.id.pay_img_baidu_display);
        // The Baidu text shows only when type 256 is supported and the display text is non-empty;
        // otherwise both views are hidden.
        boolean baiduInActivity = PaymentType.containPayType(mCacheBean.supportPayType, 256);
        boolean visible = !TextUtils.isEmpty(mCacheBean.baiduWalletDisplayContent);
        if (baiduInActivity && visible) {
            txtContent.setVisibility(View.VISIBLE);
            imgContent.setVisibility(View.VISIBLE);
            txtContent.setText(mCacheBean.baiduWalletDisplayContent);
        } else {
            txtContent.setVisibility(View.GONE);
            imgContent.setVisibility(View.GONE);
        }
    }

    private void selectRecommendThirdPayType(RecommendViewModel recommendViewModel) {
        PayInfoModel thirdPayModel = new PayInfoModel();
        thirdPayModel.brandId = recommendViewModel.getBrandId();

        // Maps a recommendation category to a selectPayType value; every value is a single power
        // of two. Any other category is logged and returns without changing the selection.
        switch (recommendViewModel.recommendCategory) {
            case 3:
                thirdPayModel.selectPayType = 4;
                break;
            case 4:
                thirdPayModel.selectPayType = 8;
                break;
            case 5:
                thirdPayModel.selectPayType = 16;
                break;
            case 6:
                thirdPayModel.selectPayType = 128;
                break;
            case 7:
                //百度钱包
                thirdPayModel.selectPayType = 256;
                break;
            case 10:
                thirdPayModel.selectPayType = 8192;
                break;
            case 12:
                //赊购
                thirdPayModel.selectPayType = 512;
                // The stage reload is flagged only when switching into 512, not when 512 is
                // already selected.
                if (mCacheBean.selectPayInfo.selectPayType != 512){
                    needReloadStage = true;
                }
                break;
            case 13:
                thirdPayModel.selectPayType = 1024;
                break;
            case 14:
                thirdPayModel.selectPayType = 2048;
                break;
            case 19:
                thirdPayModel.selectPayType = 131072;
                break;
            case 21:
                thirdPayModel.selectPayType = 32768;
                break;
            case 22:
                thirdPayModel.selectPayType = 65536;
                break;

            default:
                LogUtil.d(TAG, "no such pay type" + recommendViewModel.recommendCategory);
                return;
        }
        //发送updateSelectedPayData，更新底部的selectedpaydata
        updateSelectPayData(thirdPayModel);
        //更新底部tab bar
        updateInfoBar(thirdPayModel);
    }

    //初始化支付方式栏相关控件
    private void initPayTypeItem(View contentView) {
        llSelectedPayType = (LinearLayout) Views.findViewById(contentView, R.id.ll_pay_selected_pay_type);
        mCouponTipParent = (LinearLayout) contentView.findViewById(R.id.pay_coupon_tip_parent_ll);
        mCouponTipParent.setTag((byte) 1);
        mCouponTipTv = (TextView) contentView.findViewById(R.id.pay_coupon_tip_tv);
        mSvgTipLogo = (SVGImageView) Views.findViewById(contentView, R.id.svg_pay_type_discount_tip_logo);
        mViewCouponTipPoint = Views.findViewById(contentView, R.id.ll_pay_type_discount_tip_point);
        cibPayType = (PaySelectInfoBar) contentView.findViewById(R.id.pay_cibPayType);
        mTakeSpendRaiseView = Views.findViewById(contentView, R.id.pay_raise_in_counter_layout);
        mPayTvtakespendRasie = (PayTakeSpendTextView) Views.findViewById(mTakeSpendRaiseView, R.id.pay_tv_takespend_rasie);
        cibPayType.setLabelWidth(PaySelectInfoBar.LABEL_WIDTH_DEFAULT);
        cibPayType.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        initCibPayType();
    }

    // 设置赊购临时提额UI显示
    private void initTakeSpendTemporaryRaiseView() {
        FinanceExtendPayWayInformationModel informationModel = mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel;
        // 赊购提额相关逻辑
        boolean isTempRaiseTakeSpend = false;
        // The temporary raise bar appears only when the take-spend switch is off, 512 is selected
        // and the finance model allows a raise. This method never hides the bar.
        if (!mCacheBean.isTakeSpendSwitch && mCacheBean.selectPayInfo != null && mCacheBean.selectPayInfo.selectPayType == 512) {
            if (informationModel != null && PayTakeSendUtil.isTakeSpendCanTemporyRaise(informationModel)) {
                isTempRaiseTakeSpend = true;
            }
        }
        if (isTempRaiseTakeSpend) {
            mTakeSpendRaiseView.setVisibility(View.VISIBLE);
            mTakeSpendRaiseView.setBackgroundColor(getResources().getColor(R.color.pay_color_F2FBF8));
            // Left padding is 10dp, converted to pixels for the current screen.
            mTakeSpendRaiseView.setPadding(ResoucesUtils.getPixelFromDip(getContext(),10),0,0,0);
            mPayTvtakespendRasie.setText(informationModel.overDraftText);
        }
    }

    //cibPayType为支付方式所在bar的控件
    //更新支付方式item
    private void initCibPayType() {
        if (cibPayType == null) {
            return;
        }
        canPayTypeChanged = !isNoChange();
        updatePayTypeItem();
    }

    private void updatePayTypeItem() {
        if (!canPayTypeChanged) {
            cibPayType.setSingleChoiceStyle();
            cibPayType.setEnabled(false);
        } else {
            cibPayType.setChangeChoiceStyle();
            cibPayType.setEnabled(true);
        }

        checkCardAmountLimit();

        CreditCardViewItemModel cardModel = mCacheBean.selectPayInfo.selectCardModel;
        // Dims the choice when a card (type 2) is selected, it is a flash travel card, the card
        // amount is not limited, and its balance is below the amount still to pay after gift
        // cards.
        if (mCacheBean.selectPayInfo.selectPayType == 2 && cardModel != null
                && cardModel.isFlashTravelCard() && !isCardAmountLimited
                && cardModel.isBalanceNotEnough(mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue)) {
            cibPayType.setPayTypeChoiceAlpha(true);
        } else {
            cibPayType.setPayTypeChoiceAlpha(false);
        }
    }

    /**
     * Exactly one supported type that is not 1 or 2 always locks the choice. A single type 1 or 2
     * follows isRestrictOneCardNoUsed. More than one type never locks it.
     */
    private boolean isNoChange() {
        if (PayUtil.isSizeOne(mSupportPayTypes)) {
            if (PayUtil.isSupportPayType(1, mSupportPayTypes)) {
                return isRestrictOneCardNoUsed;
            } else if (PayUtil.isSupportPayType(2, mSupportPayTypes)) {
                return isRestrictOneCardNoUsed;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public void initDefaultPayInfoLayout() {
        // A selectPayType of 0 means there is no default, so the full pay-type list is shown
        // instead of the selected-pay-type row.
        if (mCacheBean.selectPayInfo.selectPayType != 0) {
            String brandId = mCacheBean.selectPayInfo.brandId;
            // An empty brandId is logged as an empty string rather than as null.
            if (!TextUtils.isEmpty(brandId)) {
                PayUbtLogUtilKt.paySelectcardLogTrace("o_pay_default_paytype", brandId, mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "");
            } else {
                PayUbtLogUtilKt.paySelectcardLogTrace("o_pay_default_paytype", "", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "");
            }
            llSelectedPayType.setVisibility(View.VISIBLE);
            ctvSubmit.setVisibility(View.VISIBLE);
            llPayTypeParent.setVisibility(View.GONE);

            // Non-card types update the info bar directly. Cards (type 2) go through the
            // bank-select listener, and nothing happens if the card model or the listener is null.
            if (mCacheBean.selectPayInfo.selectPayType != 2) {

                // 更新赊购相关UI
                initTakeSpendTemporaryRaiseView();

                updateInfoBar(new PayInfoModel(mCacheBean.selectPayInfo.selectPayType, null, mCacheBean.selectPayInfo.brandId));

            } else if (mCacheBean.selectPayInfo.selectCardModel != null && this.mOnBankSelectListener != null) {

                //银行卡支付，回调当前选中的卡
                mOnBankSelectListener.onBankSelected(mCacheBean.selectPayInfo.selectCardModel, (mCacheBean.selectPayInfo.selectCardModel.cardStatusBitMap & 1) == 1, null, false);
            }

            //初始化后，更新标题栏右侧按钮
            setTitleRightButton();
        } else {
            PayUbtLogUtilKt.paySelectcardLogTrace("o_pay_default_paytype", "NoDefaultPayType", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "");
            llPayTypeParent.setVisibility(View.VISIBLE);
            ctvSubmit.setVisibility(View.GONE);
            llSelectedPayType.setVisibility(View.GONE);
            vBankListLine.setVisibility(View.GONE);
            vBankListLineBlue.setVisibility(View.GONE);
            refreshPayLayout();

            // The restriction hint shows only for a non-black restriction while the list is
            // visible. A restricted black-list case leaves both restrict views as they were.
            if (mCacheBean.isPayRestrict) {
                if (!mCacheBean.isPayRestrictBlack) {
                    if (llPayTypeParent.getVisibility() == View.VISIBLE) {
                        inflateRestrictView();
                        // The inflated restrict view is preferred. The fallback view always
                        // becomes visible, but its text is set only when not every supported type
                        // is a bank card.
                        if (mRestrictView != null && mSVGRestrictView != null && mTvRestrictView != null) {
                            mRestrictView.setVisibility(View.VISIBLE);
                            mTvRestrictView.setText(getString(R.string.pay_type_limited_hint));
                            mSVGRestrictView.setSvgSrc(R.raw.pay_bank_limit, getContext());
                            mSVGRestrictView.setSvgPaintColor(PayResourcesUtilKt.getColor(R.color.pay_color_979797));
                            hideIsRestrictView();
                        } else {
                            mIsRestrictView.setVisibility(View.VISIBLE);
                            if (!PayUtil.areAllBankCard(mSupportPayTypes)){
                                mIsRestrictView.setText(getString(R.string.pay_type_limited_hint));
                            }
                        }

                    }
                }
            } else {
                hideIsRestrictView();
                hideRestrictView();
            }

            refreshDiscountView(false);
        }
    }

    //更新赊购分期布局
    public void updateTakeSpendStageLayout(List<StageInformationModel> stageList) {
        // The take-spend layout is inflated lazily on the first stage update.
        if (viewTakeSpend == null) {
            inflateTakeSpendLayout();
        }
        viewTakeSpend.setVisibility(View.VISIBLE);
        if (rootView != null) {
            viewTakeSpend.setPayTakeSpendUserProtocol(rootView.findViewById(R.id.vs_pay_takespend_protocol));
        }

        viewTakeSpend.generateUserProtocol(mCacheBean.stageInfoModel);
        viewTakeSpend.hideBubbleView();

        // userInfoSaveFlag第5位为1且不支持赊购短信验证时不显示用户名
        if ((mCacheBean.userInfoSaveFlag >> 5 & 1) == 1 && !CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend()) {
            viewTakeSpend.updateUserName("");
        } else {
            viewTakeSpend.updateUserName(PayResourcesUtilKt.getString(R.string.pay_takespend_account, mCacheBean.stageInfoModel.userName));
        }
        viewTakeSpend.showProtocolAndUserName();
        List<StageInfoWarpModel> stages = TakeSpendUtils.makeStages(stageList);
        // With no stages, the view shows an error and submit is disabled.
        if (CommonUtil.isListEmpty(stages)) {
            viewTakeSpend.error();
            ctvSubmit.setEnabled(false);
        } else {
            StageInfoWarpModel warpModel = null;
            // The first stage with status bit 0 set is preselected, and its stage count goes to
            // CostAmount.
            for (StageInfoWarpModel model : stages) {
                if (model.mStageInformationModel != null
                        && (model.mStageInformationModel.status & 1) == 1) {
                    model.mIsSelected = true;
                    warpModel = model;
                    break;
                }
            }

            if ((warpModel != null) && (warpModel.mStageInformationModel != null)) {
                CostAmount.Companion.getInstance().takeSpendStageCount(warpModel.mStageInformationModel.stageCount);
            }

            // When no stage is preselected, submit is disabled and setRepayStatement receives
            // null.
            if (warpModel == null) {
                ctvSubmit.setEnabled(false);
            }
            viewTakeSpend.setRepayStatement(warpModel);

            viewTakeSpend.showStage(stages);

            updateTakeSpendCouponView(viewTakeSpend);
        }
    }

}
