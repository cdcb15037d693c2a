package ctrip.android.pay.view.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.TextViewCompat;
import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.amount.CostAmount;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.utils.PriceUtil;
import ctrip.android.pay.business.viewholder.PayNoticeViewHolder;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.util.CharsHelper;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.Views;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.presenter.DefaultPayTypePresenter;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.PayTypePointInfoView;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.iview.IGoDescriptionView;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.OrderDetailScrollView;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils;
import ctrip.android.pay.view.viewholder.DiscountViewHolder;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付页面
 *
 */
public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback,
        IOrdinayPaySmsCodeCallback,ISmsCodeCallback, IPayFaceAuthView, IOnKeyBackEvent,
        IThirdPayStatus, OnBankSelectListener,
        ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>, IProcessPayFail,
        CardBinFragment.OnCardbinFinishClickListener,
        IGoDescriptionView,
        IPayTypeCallback,
        PayTypeContentScrollView.OnScrollListener,
        CtripCustomerFragmentCallBack ,
        CtripHandleDialogFragmentEvent,
        CtripSpaceAndCancelCallBack {

    private View mBottomView = null;
    //顶部公示+优惠明细
    private TextView tvTotalPrice, tvSlavePrice, tvAdditionInfoArrow;
    //顶部公示抽离的控件
    private TextView tvTopTotalPrice, tvTopSlavePrice, tvTopAdditionInfoArrow;
    private CtripTextView ctvSubmit, ctvPayExplain;//支付说明
    protected TextView txtPayTypeHit;// 支付方式
    private TextView ctvSecurityExplain;
    private TextView ctvWarmTip;
    private LinearLayout includeCommonPriceContainer;//公示view
    private LinearLayout llOrderSummaryTV;
    private LinearLayout llAdditionInfoArrow; // 底部公示明细展开Arrow
    private SVGImageView svgAdditionInfoArrow;
    private LinearLayout llTopAdditionInfoArrow;//顶部公示明细展开Arrow
    private SVGImageView svgTopAdditionInfoArrow;
    private OrderDetailScrollView scAdditionInfoLay;//滑动开关
    private RelativeLayout rlAdditionInfoLay;//底部公示UI
    private LinearLayout llAdditionInfoLay, llCtvSecurityExplain;//支付说明、订单安全提醒
    private LinearLayout llCtvPayExplain, llCtvPayWarmTip;//下部支付说明
    private LinearLayout llSelectedPayType;//支付方式
    private LinearLayout llPayType;//支付方式1
    private LinearLayout llPayTypeParent;//支付方式2
    private LinearLayout mCouponTipParent;//提示
    private View includeTopCommonPriceContainer;//顶部公示
    private TextView mCouponTipTv; //提示文本
    private View mViewCouponTipPoint; //提示点
    private SVGImageView mSvgTipLogo; //提示调取
    private PayNoticeViewHolder payNoticeViewHolder;
    private ViewGroup includePaymentNoticeViewGroup;
    private TextView tvTakeSpendAgreementDesc, mIsRestrictView;
    private boolean mIsKeyboardShown = false;
    private boolean isShowWalletInstr;
    private String walletInStr;
    private List<Integer> mSupportPayTypes = new ArrayList<>();
    private CtripTitleView ctvTitle;
    private PayTypeContentScrollView payTypeContentScrollView;//整个滑动容器
    private View flScrollFrame;//全部内容
    private View llpointLayout;//下部优惠明细
    private PayTypePointInfoView  pointLayout;//下部优惠明细
    private DefaultPayTypePresenter mDefaultPayTypePresenter;

    private View rootView;

    private DiscountViewHolder mDiscountViewHolder;// 优惠信息view
    private View vBankListLine;//底部分隔线
    private View vBankListLineBlue;//优惠明细异色分隔线

    // 样式只在已有tag且与当前样式不同时才更新
    private void setCouponTipStyle(byte tipType) {
        // The tag holds the last tip type applied, as a Byte. While it is null this method does
        // nothing, so the first style and tag must be set elsewhere.
        if(mCouponTipParent.getTag() !=null){
            // Same type as last time: skip, so the background and colours are not reset.
            if (((Byte) mCouponTipParent.getTag()).byteValue() == tipType) {
                return;
            }
            // Only types 2 and 4 get the DP_5 margin. Types 1 and all others sit flush with zero
            // margins.
            int padding = 0;
            if (tipType == 2) {
                padding = PayResourcesUtilKt.getDimensionPixelSize(R.dimen.DP_5);
                mCouponTipParent.setBackground(PayResourcesUtilKt.getDrawable(R.drawable.pay_coupon_tip_rectangle_bg));
                mSvgTipLogo.setVisibility(View.GONE);
                mViewCouponTipPoint.setVisibility(View.VISIBLE);
                mCouponTipTv.setTextColor(PayResourcesUtilKt.getColor(R.color.pay_color_ff6231));
            } else if(tipType == 1) {
                mCouponTipParent.setBackgroundColor(PayResourcesUtilKt.getColor(R.color.pay_color_fff0f1));
                mSvgTipLogo.setVisibility(View.GONE);
                mViewCouponTipPoint.setVisibility(View.VISIBLE);
                mCouponTipTv.setTextColor(PayResourcesUtilKt.getColor(R.color.pay_color_ff6231));
            }  else if(tipType == 4){
                padding = PayResourcesUtilKt.getDimensionPixelSize(R.dimen.DP_5);
                mCouponTipParent.setBackgroundResource(R.drawable.pay_coupon_tip_rectangle_unavailable_bg);
                mSvgTipLogo.setVisibility(View.VISIBLE);
                mViewCouponTipPoint.setVisibility(View.GONE);
                mCouponTipTv.setTextColor(PayResourcesUtilKt.getColor(R.color.color_888888));
            }  else {
                mCouponTipParent.setBackgroundColor(PayResourcesUtilKt.getColor(R.color.pay_color_eeeeee));
                mSvgTipLogo.setVisibility(View.VISIBLE);
                mViewCouponTipPoint.setVisibility(View.GONE);
                mCouponTipTv.setTextColor(PayResourcesUtilKt.getColor(R.color.color_888888));
            }

            // The cast requires the tip parent to sit inside a LinearLayout.
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mCouponTipParent.getLayoutParams();
            // The margin goes on left, right and bottom only. Top is always 0.
            layoutParams.setMargins(padding,0,padding,padding);
            // Stored so the next call can compare against it.
            mCouponTipParent.setTag(Byte.valueOf(tipType));
        }
    }

    private void refreshInfoBarBottomTip(PayInfoModel payInfoModel) {
        // Reset first, so every early return below leaves "no wallet instruction".
        isShowWalletInstr = false;
        walletInStr = "";
        if(llSelectedPayType == null || payInfoModel == null){
            isShowWalletInstr = false;
            return;
        }
        if(llSelectedPayType.getVisibility() != View.VISIBLE){
            isShowWalletInstr = false;
            return;
        }
        // Text is built only when travel money above 0 is used and a third-party pay type is
        // selected.
        if (mCacheBean.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee() > 0
                && OrdinaryPayThirdUtils.isThirdPay(payInfoModel)) {
            // "{0}" in the text template is replaced by the amount as a decimal string, then
            // display setting 12 is appended.
            walletInStr = mCacheBean.getStringFromTextList("31000101-11").replace("{0}",PayAmountUtilsKt.toDecimalString(mCacheBean.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee())) + mCacheBean.getStringFromPayDisplaySettings(12);
        }

        // The flag strictly follows whether text was produced.
        if (!TextUtils.isEmpty(walletInStr)) {
            isShowWalletInstr = true;
        } else {
            isShowWalletInstr = false;
        }
    }

    private void showPayNoticeView(boolean isSelectedThirdPay,String guideDesc) {
        // Created lazily once and reused on later calls.
        if(payNoticeViewHolder == null){
            payNoticeViewHolder = new PayNoticeViewHolder(payTypeContentScrollView,getContext());
        }

        PDiscountInformationModel pDiscountInformationModel = null;
        // Without a presenter the discount model is passed as null.
        if(mDefaultPayTypePresenter != null){
            pDiscountInformationModel = mDefaultPayTypePresenter.getCurrentDiscountInformationModel();
        }
        // The notice is capped at 4 lines.
        payNoticeViewHolder.setMaxLines(4);
        payNoticeViewHolder.showPayNoticeView(isSelectedThirdPay,guideDesc, pDiscountInformationModel,getFragmentManager(),
                mCacheBean.getStringFromTextList("31000101-Pay-Notice"),mCacheBean.getStringFromTextList("31000101-Wallet-Instruction"));
    }

    private void changeLastViewYPosition(final View lastView) {
        // Only acts while the keyboard is up and a focused bottom view is known.
        if (!mIsKeyboardShown || mBottomView == null) {
            return;
        }
        if (mBottomView instanceof CtripKeyboardEditText) {
            CtripKeyboardEditText textView = (CtripKeyboardEditText) mBottomView;
            // Fields using the in-app keyboard are left alone here.
            if (textView.isUseCtripKeyBoard()) {
                return;
            }
        }
        // Nothing happens unless lastView is given and the bottom view is a ViewGroup.
        if (lastView != null && mBottomView instanceof ViewGroup) {
            // Measured heights are 0 before the first layout pass, which makes every offset below
            // 0 or negative.
            int scrollNoNotice = llOrderSummaryTV.getMeasuredHeight();
            int scrollWithNotice = 0;
            if(includePaymentNoticeViewGroup != null){
                // Example: summary 200px and notice 150px give scrollWithNotice 350.
                scrollWithNotice = scrollNoNotice + includePaymentNoticeViewGroup.getMeasuredHeight();
            }else{
                scrollWithNotice = scrollNoNotice;
            }

            int scrollY = scrollNoNotice;

            //是否有支付须知内容
            if (includePaymentNoticeViewGroup != null  && includePaymentNoticeViewGroup.getVisibility() == View.VISIBLE) {
                scrollY = scrollWithNotice;
            } else {
                scrollY = scrollNoNotice - payTypeContentScrollView.getScrollY();
            }
            // Example with notice hidden, summary 200 and scroll 50: scrollY is 150 and
            // otherSubScrollY is 100.
            final int otherSubScrollY = scrollY - payTypeContentScrollView.getScrollY();

            LogUtil.d("TTTAG:otherInput scrollNoNotice= "+scrollNoNotice+" scrollWithNotice= "+scrollWithNotice+" scrollY= "+scrollY+" otherSubScrollY= "+ otherSubScrollY);

            // When lastView lies inside the bottom view, scroll so the submit button's bottom edge
            // comes into view.
            if (PayTypeFragmentUtil.isChildOfAnotherView(lastView, mBottomView)) {
                //延时滚动到指定位置
                payTypeContentScrollView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        int submitY = ctvSubmit.getBottom();
                        // A bottom of 0 means the button is not laid out yet, so no scroll.
                        if (submitY > 0) {
                            // Distance the button's bottom lies below the visible window, plus a
                            // small extra. Example: bottom 1500, height 1000, scroll 300 gives 200
                            // plus the extra.
                            int y = submitY - payTypeContentScrollView.getHeight() - payTypeContentScrollView.getScrollY() + DeviceInfoUtil.a(10.0F);
                            if (y > 0){
                                LogUtil.d("TTTAG:submitPay submitY= "+submitY + " y= "+y);
                                // Scrolls by the larger of the button offset and the summary
                                // offset.
                                payTypeContentScrollView.scrollBy(0, y > otherSubScrollY ? y:otherSubScrollY);
                            }
                        }
                    }
                }, 0);

            } else if (otherSubScrollY > 0) {
                payTypeContentScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        payTypeContentScrollView.scrollBy(0, otherSubScrollY);
                    }
                }, 0);
            }
        }
    }

    /**
     * rootView must already be assigned; several lookups below search it instead of the passed
     * view.
     */
    private void initViews(View view) {
        updateOperateEnum(PayCardOperateEnum.CHECK);
        ctvTitle = (CtripTitleView)view.findViewById(R.id.creditcard_title);
        ctvTitle.setLeftButtonIconfontColor(PayResourcesUtilKt.getColor(R.color.pay_color_333333));

        payTypeContentScrollView = (PayTypeContentScrollView) view.findViewById(R.id.creditcard_scroll_new);
        includeTopCommonPriceContainer = view.findViewById(R.id.includeTopCommonPriceContainer);
        // The top and bottom price blocks reuse the same ids. Lookups must search inside the right
        // container, not the root, or they return the wrong block's views.
        tvTopTotalPrice = (TextView) includeTopCommonPriceContainer.findViewById(R.id.tvTotalPrice);
        tvTopSlavePrice = (TextView) includeTopCommonPriceContainer.findViewById(R.id.tvSlavePrice);
        llTopAdditionInfoArrow = (LinearLayout) includeTopCommonPriceContainer.findViewById(R.id.llAddtionInfoShow);
        tvTopAdditionInfoArrow = (TextView) includeTopCommonPriceContainer.findViewById(R.id.tvAddtionInfoShow);
        svgTopAdditionInfoArrow = (SVGImageView) includeTopCommonPriceContainer.findViewById(R.id.svgAddtionInfoShow);

        // This fragment receives the content scroll callbacks.
        payTypeContentScrollView.setOnScrollListener(this);
        //顶部公示
        includeCommonPriceContainer = (LinearLayout) view.findViewById(R.id.includeCommonPriceContainer);
        llOrderSummaryTV = (LinearLayout) view.findViewById(R.id.llOrderSummaryTV);
        //底部公示
        llAdditionInfoArrow = (LinearLayout) includeCommonPriceContainer.findViewById(R.id.llAddtionInfoShow);
        //展开表现文字
        tvAdditionInfoArrow = (TextView) includeCommonPriceContainer.findViewById(R.id.tvAddtionInfoShow);
        //展开表现箭头
        svgAdditionInfoArrow = (SVGImageView) includeCommonPriceContainer.findViewById(R.id.svgAddtionInfoShow);
        scAdditionInfoLay = (OrderDetailScrollView) view.findViewById(R.id.scAdditionInfoLay);
        rlAdditionInfoLay = (RelativeLayout) view.findViewById(R.id.rlAdditionInfoLay);
        llAdditionInfoLay = (LinearLayout) view.findViewById(R.id.llAdditionInfoLay);
        setClickedListenerToAmountLay();
        //底部分隔线
        vBankListLine = view.findViewById(R.id.vBankListLine);
        tvTotalPrice = (TextView) includeCommonPriceContainer.findViewById(R.id.tvTotalPrice);
        tvSlavePrice = (TextView) includeCommonPriceContainer.findViewById(R.id.tvSlavePrice);
        llPayType = (LinearLayout) view.findViewById(R.id.llPayType);
        llPayTypeParent = (LinearLayout) view.findViewById(R.id.llPayTypeParent);

        //安全保人信息
        llCtvSecurityExplain = (LinearLayout) view.findViewById(R.id.llCtvSecurityExplain);
        ctvSecurityExplain = (TextView) Views.findViewById(view, R.id.ctvSecurityExplain);
        //支付说明
        ctvPayExplain = (CtripTextView) view.findViewById(R.id.ctvPayExplain);
        llCtvPayExplain = (LinearLayout) view.findViewById(R.id.llCtvPayExplain);
        //下部支付温馨提示
        llCtvPayWarmTip = (LinearLayout) view.findViewById(R.id.llCtvWarmTip);
        ctvWarmTip = (TextView) Views.findViewById(view, R.id.ctvWarmTip);

        //添加优惠信息view
        if(mCacheBean.discountCacheModel != null && mCacheBean.discountCacheModel.isValidate()){
            // A ViewStub is replaced by its layout on inflate, so this lookup works only once per
            // inflated view.
            LinearLayout discountLayout = (LinearLayout)(((ViewStub)view.findViewById(R.id.vs_pay_discouont_parent)).inflate());
            mDiscountViewHolder = new DiscountViewHolder(discountLayout,this,mCacheBean,this,mCacheBean.discountCacheModel,rootView);
        }

        initPayTypeItem(view);

        mIsRestrictView = (TextView)view.findViewById(R.id.is_restrict_layout);
        txtPayTypeHit = (TextView) rootView.findViewById(R.id.pay_type_hint);

        tvTakeSpendAgreementDesc = (TextView) view.findViewById(R.id.pay_tv_take_spend_agreement_desc);
        //提示文案分隔异色线
        vBankListLineBlue = view.findViewById(R.id.vBankListLineBlue);
        flScrollFrame = view.findViewById(R.id.creditcard_frame);

        initGiftCard(view);
        ctvSubmit = (CtripTextView) view.findViewById(R.id.ctvSubmit);
        //下部展示 优惠明显的ViewHolder
        pointLayout = (PayTypePointInfoView) Views.findViewById(rootView, R.id.layout_pay_type_info_area_point_b);
        llpointLayout = Views.findViewById(rootView, R.id.pay_ll_type_info_area_point);


        // The shared CostAmount instance is re-initialised with this order's currency, amount and
        // flags, and watches the submit button.
        CostAmount.Companion.getInstance().initParams().watch(ctvSubmit)
                .currency(PriceUtil.formatCNYCurrency(mCacheBean.orderInfoModel.mainCurrency))
                .orderAmount(mCacheBean.orderInfoModel.mainOrderAmount.priceValue)
                .isGurantee(mCacheBean.isGurantee)
                .canActivateWithTakeSpend(mCacheBean.takeSpendViewModel.canActivate);

        setOrderSummary();//公示标题
        setPayRemind();//支付须知
        setMyAccountTip();//优惠券Tip
        //订单金额
        if (mCacheBean.orderInfoModel != null) {
            setOrderSummaryPrice(mCacheBean.orderInfoModel.mainOrderAmount.priceValue,
                    CharsHelper.getFormatCurrency(mCacheBean.orderInfoModel.mainCurrency),
                    mCacheBean.orderInfoModel.slaveOrderAmount.priceValue,
                    PriceUtil.formatCNYCurrency(mCacheBean.orderInfoModel.slaveCurrency));
        }
        // Both blocks start hidden; the checks below re-show them.
        llCtvPayExplain.setVisibility(View.GONE);
        llCtvSecurityExplain.setVisibility(View.GONE);
        // 支持的支付方式中是否含有类型1
        boolean isShowCard = false;
        if (mSupportPayTypes != null) {
            for (int payType : mSupportPayTypes) {
                if (1 == payType) {
                    isShowCard = true;
                    break;
                }
            }
        }
        if (isShowCard) {
            llCtvSecurityExplain.setVisibility(View.VISIBLE);
        }
        //信用卡担保支付说明与订单安全提醒
        if (isShowCard && !TextUtils.isEmpty(mCacheBean.instruction)) {
            llCtvPayExplain.setVisibility(View.VISIBLE);
            if (mCacheBean.isGurantee) {
                ctvPayExplain.setText(R.string.pay_creditcard_guarantee_instruction);
            }
        }
        initDefaultPayInfoLayout();
        // Hotel guarantee orders tag the submit button with the string id and retitle the page.
        if (PayUtil.isBU_Hotel(mCacheBean.busType) && mCacheBean.isGurantee) {
            ctvSubmit.setTag(R.string.hotel_order_assure);
            ctvTitle.setTitleText(R.string.guarantee_type);
        }
        initBaiduWalletDisplay();

        // A single theme resource colours the dividers, both arrows and their SVG paint, keeping
        // them consistent.
        int blueStyleId = CodeBasedThemeHelper.getResId(5);
        vBankListLineBlue.setBackgroundResource(blueStyleId);
        Views.findViewById(view, R.id.view_pay_desc_divider).setBackgroundResource(blueStyleId);
        Views.findViewById(view, R.id.view_pay_desc_security_divider).setBackgroundResource(blueStyleId);
        svgTopAdditionInfoArrow.setSvgPaintColor(PayResourcesUtilKt.getColor(blueStyleId));
        svgTopAdditionInfoArrow.setSvgSrc(R.raw.pay_btn_arrow_blue_down_svg, getContext());
        svgAdditionInfoArrow.setSvgPaintColor(PayResourcesUtilKt.getColor(blueStyleId));
        svgAdditionInfoArrow.setSvgSrc(R.raw.pay_btn_arrow_blue_down_svg, getContext());
        ctvSubmit.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId());
        // Both expand labels and the explain and tip texts share style 5 from the theme helper.
        TextViewCompat.setTextAppearance(tvTopAdditionInfoArrow, CodeBasedThemeHelper.getStyleId(5));
        TextViewCompat.setTextAppearance(tvAdditionInfoArrow, CodeBasedThemeHelper.getStyleId(5));
        TextViewCompat.setTextAppearance(ctvPayExplain, CodeBasedThemeHelper.getStyleId(5));
        TextViewCompat.setTextAppearance(ctvSecurityExplain, CodeBasedThemeHelper.getStyleId(5));
        TextViewCompat.setTextAppearance(ctvWarmTip, CodeBasedThemeHelper.getStyleId(5));

        if (!mCacheBean.isCouponSelectedForPayType) {
            view.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }


}
