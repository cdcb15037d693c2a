package ctrip.android.pay.view.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.bankcard.presenter.OrdianryPayToCardHalfPresenter;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.component.PayPhoneGetVerifyView;
import ctrip.android.pay.business.component.PayTakeSpendTextView;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.viewholder.PayNoticeViewHolder;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.presenter.DefaultPayTypePresenter;
import ctrip.android.pay.presenter.GoToCardBinPresenter;
import ctrip.android.pay.presenter.IDSecondRoutePresenter;
import ctrip.android.pay.presenter.ModifyPhoneNumberPresenter;
import ctrip.android.pay.presenter.PayBalanceNotEnoughPresenter;
import ctrip.android.pay.presenter.PayDescriptionRulePresenter;
import ctrip.android.pay.presenter.PayDiscountPresenter;
import ctrip.android.pay.presenter.PayOrdinaryPasswordPresenter;
import ctrip.android.pay.presenter.ThirdBackflowPresenter;
import ctrip.android.pay.submit.LightCardPaymentPresenter;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PayNoticeDialog;
import ctrip.android.pay.view.PaySelectInfoBar;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.PayTypePointInfoView;
import ctrip.android.pay.view.commonview.TakeSpendListView;
import ctrip.android.pay.view.commonview.TakeSpendRecyclerView;
import ctrip.android.pay.view.commonview.TakeSpendView;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.handle.PayQueryResultHandle;
import ctrip.android.pay.view.iview.IGoDescriptionView;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.OrderDetailScrollView;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.viewholder.CardExpireDatePromptViewHolder;
import ctrip.android.pay.view.viewholder.DiscountViewHolder;
import ctrip.android.pay.view.viewholder.GiftCardViewHolder;
import ctrip.android.pay.view.viewholder.PayPointViewHolder;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.common.hybrid.HybridRouter;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
* 支付方式选择页面
* */
public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback,IOrdinayPaySmsCodeCallback, ISmsCodeCallback,
        IPayFaceAuthView, IOnKeyBackEvent, IThirdPayStatus,
        OnBankSelectListener,
        ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>, IProcessPayFail,
        CardBinFragment.OnCardbinFinishClickListener, IGoDescriptionView,
        IPayTypeCallback, PayTypeContentScrollView.OnScrollListener, CtripCustomerFragmentCallBack,
        CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {

    /**
    * 当前类的简单类名
    * */
    private final String TAG = getClass().getSimpleName();

    public static final String ACTION_CODE_PREFIX = "PAY";
    /**
     * A fixed string. It stays "PayTypeFragment" even for subclasses, unlike TAG, which takes the
     * runtime class name.
     */
    public static final String FRAGMENT_TAG = "PayTypeFragment";
    /**
     * Static, so one value is shared by every PayTypeFragment instance. It outlives any single
     * fragment.
     */
    private static boolean shouldDismiss;
    private View rootView;
    private Context mContext;

    protected TextView txtPayTypeHit;
    private LinearLayout llCtvPayExplain;
    private CtripTextView ctvPayExplain;
    private LinearLayout llCtvPayWarmTip;
    private TextView ctvWarmTip;
    private SVGImageView mSvgTipLogo;
    private LinearLayout llCtvSecurityExplain;
    private TextView ctvSecurityExplain;
    private CtripTextView ctvSubmit;
    private CtripTitleView ctvTitle;
    private View flScrollFrame;
    private LinearLayout llPayType;
    private LinearLayout llSelectedPayType;
    private LinearLayout llMorePayType;
    private LinearLayout llPayTypeParent;
    private TakeSpendListView takeSpendListView;
    private TakeSpendRecyclerView gridTakeSpend;
    private LinearLayout llOrderSummaryTV;
    protected SVGImageView svgSaveBtn;
    private int mIdCardPosition;
    private View vBankListLine;
    private View vBankListLineBlue;

    // 卡信息
    private LinearLayout llAdditionInfoLay;
    private PayTypePointInfoView pointLayout;
    private RelativeLayout rlAdditionInfoLay;
    private OrderDetailScrollView scAdditionInfoLay;
    private LinearLayout llAdditionInfoArrow;
    private TextView tvAdditionInfoArrow;
    private SVGImageView svgAdditionInfoArrow;
    private TextView tvPayRemind;
    private View llpointLayout;

    private LinearLayout llTopAdditionInfoArrow;
    private TextView tvTopAdditionInfoArrow;
    private SVGImageView svgTopAdditionInfoArrow;

    // 展开的付款明细信息
    private TextView tvTotalPrice;
    private TextView tvSlavePrice;
    private LinearLayout includeCommonPriceContainer;
    private View includeTopCommonPriceContainer;
    private TextView tvTopTotalPrice;
    private TextView tvTopSlavePrice;

    private TextView tvCardAgreement;

    // 订单明细展开/收起及滚动状态
    private PayTypeContentScrollView payTypeContentScrollView;
    private View.OnTouchListener orderDetailOnTouchListener;
    private boolean mHasOrderDetail;
    private boolean mIsFlingStartWithOrderDetail;
    private boolean mIsOrderDetailCollapsing;
    private boolean mIsOrderDetailExpanded;
    private boolean mIsOrderDetailExpanding;
    private boolean mIsOrderDetailFlingStartFromBottom;
    private boolean mIsOrderDetailScrollToBottom;
    private int mPreviousScrollPosition;
    private int mScAdditionInfoLayHeight;
    private int mTouchSlop;

    private DiscountViewHolder mDiscountViewHolder;
    private GiftCardViewHolder mGiftCardViewHolder;
    private PayDiscountPresenter disPresenter;

    private CardExpireDatePromptViewHolder mCardExpireDatePromptViewHolder;//银行卡到期提示模块
    private PayPointViewHolder pointViewHolder;

    /**
     * Null until it is created elsewhere. Code that posts messages must check it first.
     */
    private PayTypeHandler mHandler = null;
    protected ViewGroup llSaveBtnContainer;
    private View mBottomView = null;
    private Drawable mBottomViewOriginalDrawable;
    private boolean mIsKeyboardShown = false;
    private ArrayList<View> mEditableInpuViews = new ArrayList<>();
    // 手机验证码Modeule
    private PayPhoneGetVerifyView ceibPhoneVerifyCode;
    // 修改手机号module
    private ModifyPhoneNumberPresenter modifyPhoneNumberPresenter;
    // 卡操作类型
    protected PayCardOperateEnum operateEnum;
    /**
     * Starts as true, so saving is enabled until something turns it off.
     */
    private boolean bSave = true;
    // 是否支持银行卡限额
    private boolean isCardAmountLimited = false;
    private boolean isRestrictOneCardNoUsed = false;

    // 处理第三方支付的回流操作
    private ThirdBackflowPresenter tbPresenter;
    private PaySelectInfoBar cibPayType;
    private PayTransationWorker mPayWorker = null;
    private OnBankSelectListener mOnBankSelectListener;
    private LightCardPaymentPresenter.ViewRole mLightPayViewRole;

    public CtripBaseDialogFragmentV2 ctripBaseDialogFragmentV2;
    /**
     * Dialog tags must stay unique, because dialog callbacks tell the prompts apart by tag. This
     * one and the next differ only in whether switching pay type is allowed.
     */
    private static final String TAG_INSTALL_WECHAT = "tag_install_wechat"; // 安装微信确认
    private static final String TAG_INSTALL_WECHAT_CHANGE = "tag_install_wechat_change"; // 安装微信确认(支持切换)

    /**
     * The tag for the cash payment confirmation dialog. It must not equal any other dialog tag in
     * this class.
     */
    private static final String TAG_CASH_PAY_CONFIRM = "tag_cash_pay_confirm";

    // 第三方礼品卡/优惠券加注提示框
    private static final String TAG_CUSTON_THIRDPAY_GIFTCARD_NOTICE = "thirdpay_giftcard_notice";
    private PayNoticeDialog mThirdPayWithGiftCardDialog;

    //支付notice相关
    private static final String TAG_CUSTOM_VIEW_CASH_PAY_NOTICE = "cash_pay_notice";
    private static final String TAG_CUSTOM_VIEW_CURRENCY_SELECT_NOTICE = "currency_select_notice";
    private static final String TAG_CUSTOM_VIEW_PAYMENT_NOTICE = "payment_notice";
    // 积分担保提示框
    private static final String TAG_CUSTOM_VIEW_INTEGRAL_GUARANTEE_NOTICE = "integral_guarantee_notice";
    private PayNoticeViewHolder payNoticeViewHolder;
    private boolean isShowPaymentNoticeBanner;
    private boolean isShowPaymentNoticeDialog;
    private int paymentNoticeYPosition;

    /**
     * Public so callers can find the pay type selection dialog by tag. The next tag is the same
     * dialog shown without animation.
     */
    public static final String TAG_CUSTOM_PAYTYPE_SELECT = "paytype_select";
    public static final String TAG_CUSTOM_PAYTYPE_SELECT_WITHOUT_ANIM = "paytype_select_without_anim";

    // 第三方支付loading条tag
    public static final String THIRD_PAY_PROGRESS_TAG = "ThirdPayProgressTag";
    private CtripBaseDialogFragmentV2 mThirdPayProgressDialog;
    /**
     * Converted once when the class loads, using the density at that moment. All instances share
     * the same pixel value.
     */
    private static final int DIP_20 = DeviceInfoUtil.getPixelFromDip(20.0F);
    private View mRestrictView;
    private SVGImageView mSVGRestrictView;
    public  boolean needReloadStage;
    /**
     * Starts as true and marks the first pass through the fragment's setup.
     */
    private boolean mIsFirst = true;
    private ViewGroup includePaymentNoticeViewGroup;
    // 支付结果查询
    private PayQueryResultHandle mPayQueryResultHandle = null;

    private PayTypeFragmentUtil.TakeSpendStageDelegate mPayTypeFragmentDelegate;
    // 支持的支付方式类型
    private List<Integer> mSupportPayTypes = new ArrayList<>();
    private GoToCardBinPresenter mGoToCardBinPresenter;

    /**
     * A plain int, so amounts stored here are whole numbers and any fraction is lost.
     */
    private int fee;

    private PayTakeSpendTextView mPayTvtakespendRasie;
    private View mTakeSpendRaiseView;
    private TextView mTvRestrictView;
    private TextView mIsRestrictView;

    // 优惠券提示
    private LinearLayout mCouponTipParent;
    private TextView mCouponTipTv;
    private View mViewCouponTipPoint;

    //余额补充支付方式presenter
    private PayBalanceNotEnoughPresenter helpPayPresenter;
    // 普通支付密码Presenter
    private PayOrdinaryPasswordPresenter mPayOrdinaryPasswordPresenter = null;
    private OrdianryPayToCardHalfPresenter mOrdianryPayToCardHalfPresenter;

    //首次布局完成标记位
    private boolean mIsFirstLayoutFinished;
    private TakeSpendView viewTakeSpend;
    private TakeSpendStagePresenter takeSpendStagePresenter;
    private TakeSpendStagePresenter.OnOperateListener onOperateListener;
    private IDSecondRoutePresenter mIDSecondRoutePresenter;
    private String mProcessText = "";
    private boolean mClickFromTopDiscount;

    private DefaultPayTypePresenter mDefaultPayTypePresenter;

    private PayDescriptionRulePresenter mPayDescriptionRulePresenter;
    private boolean isShowWalletInstr;
    private String walletInStr;
    private TextView tvTakeSpendAgreementDesc;
    /**
     * Starts as true, so the user may switch pay type until this is cleared.
     */
    private boolean canPayTypeChanged = true;
    public boolean isPWDHome = false;

    // 标题栏返回与客服按钮点击
    private CtripTitleView.SimpleTitleClickListener mSimpleTitleClickListener = new CtripTitleView.SimpleTitleClickListener() {
        @Override
        public void onLogoClick(View view) {
            // Assumes mCacheBean and its orderInfoModel are non-null; otherwise the click throws.
            // The "" + concatenation turns the numeric order ID and busType into strings for the
            // log call.
            PayUbtLogUtilKt.payLogCode("c_pay_payway_back", "" + PayTypeFragment.this.mCacheBean.orderInfoModel.orderID,
                    PayTypeFragment.this.mCacheBean.requestID, "" + PayTypeFragment.this.mCacheBean.busType);
            // Hides the soft keyboard so it does not stay over the next screen after the back tap.
            CtripInputMethodManager.hideSoftInput(PayTypeFragment.this);
        }

        @Override
        public void onButtonClick(View view) {
            // The event code carries the business type. For example, busType 8 gives
            // "c_pay_service_8".
            PayUbtLogUtilKt.payLogCode("c_pay_service_" + PayTypeFragment.this.mCacheBean.busType,
                    "" + PayTypeFragment.this.mCacheBean.orderInfoModel.orderID,
                    PayTypeFragment.this.mCacheBean.requestID, "" + PayTypeFragment.this.mCacheBean.busType);
            // A configured online help URL takes priority over the built-in pages.
            if (!StringUtil.emptyOrNull(PayTypeFragment.this.mCacheBean.onlineHelpURL)) {
                PayLogTraceUtil.logTrace("o_pay_online_help_url",
                        Pair.create("url", PayTypeFragment.this.mCacheBean.onlineHelpURL));
                HybridRouter.openOnlineHelpUrl(PayTypeFragment.this.getActivity(),
                        PayTypeFragment.this.mCacheBean.onlineHelpURL, "");
                // Returns so that the default customer service page is not opened as well.
                return;
            }
            // 未配置在线客服地址时，按环境使用默认客服页
            String s = Env.isTestEnv()
                    ? "https://m.fat.travel.example/webapp/LivechatH5/chat?version=2.0&origin=1&groupcode=payment"
                    : "https://m.travel.example/webapp/LivechatH5/chat?version=2.0&origin=1&groupcode=payment";
            // Env.isTestEnv() chooses between the test and production chat pages.
            HybridRouter.openUrl(PayTypeFragment.this.getActivity(), s, "");
        }
    };

    /*** 静态常量-use start ***/
    /**
    * 右侧箭头向下*/
    private static final int ARROW_DOWN = 0;
    /**
    * 右侧箭头向上*/
    private static final int ARROW_UP = 1;
    /**
    * 第三方支付progressdialog自动消除时间(ms)*/
    private static final int DISMISS_THIRD_PAY_PROGRESS_DIALOG_TIME = 15000;
    /**
     * The `what` value that PayTypeHandler matches to dismiss the third-party pay progress dialog.
     * It must not clash with other message codes posted to the same handler.
     */
    private static final int MSG_DISMISS_THRID_PAY_PROGRESS_DIALOG = 4096;

    /**
     * Static so that it holds no hidden reference to the outer fragment. The fragment is reached
     * only through a WeakReference, so a delayed message still in the queue cannot keep a closed
     * fragment alive.
     */
    private static class PayTypeHandler extends Handler {
        // 用於操作Fragment
        private WeakReference<PayTypeFragment> mFragmentWeakReference = null;

        /**
         * Keeps only a weak link to the fragment, so the handler never decides how long the
         * fragment lives.
         */
        public PayTypeHandler(PayTypeFragment fragment) {
            mFragmentWeakReference = new WeakReference<PayTypeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Guards a null reference field. The constructor always sets it, so this matters only
            // if the field is cleared elsewhere.
            if (mFragmentWeakReference == null) {
                return;
            }

            // 获取所持有的Fragment
            PayTypeFragment fragment = mFragmentWeakReference.get();
            // The fragment may already have been collected by the time a delayed message arrives.
            // In that case the message is dropped instead of touching a dead view.
            if (fragment == null) {
                return;
            }

            // Only the dismiss message is acted on. Any other `what` value reaches no case and is
            // ignored.
            switch (msg.what) {
                case MSG_DISMISS_THRID_PAY_PROGRESS_DIALOG:
                    fragment.dismissPayProgressDialog();
                    break;
            }
        }
    }
}
