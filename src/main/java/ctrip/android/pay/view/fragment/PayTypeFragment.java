/*
 * Runs the payment-method page for one order held in the shared cache bean, mCacheBean.
 * onCreateView builds the views from the cache's default and supported pay types, showing either a
 * list of pay-type rows or a bar for the chosen type. Picks from rows, dialogs, discount panels
 * and bank lists go through updateSelectPayData or updateDetaultSelectPayData, which write
 * mCacheBean.selectPayInfo, and then through updateInfoBar, which redraws the bar and its tips.
 * Submit branches on selectPayType into card presenters and half screens, or into excuteSubmit,
 * sendVeryfyPayInfo and sendPayServer, whose callback hands the result to the pay worker.
 */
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
import android.text.TextUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment;
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtilKt;
import ctrip.android.pay.business.risk.IExcuteBlockProcess;
import ctrip.android.pay.business.risk.verify.pwd.PayPasswordFragment;
import ctrip.android.pay.business.utils.LogTraceUtil;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.RiskControlInfo;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.ThirdPayUtilsKt;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.android.pay.view.utils.PayReSubmitUtil;
import ctrip.android.pay.view.viewmodel.DiscountSupportBrand;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.SotpClient;
import ctrip.common.log.ActionLogger;
import ctrip.common.util.ClickThrottle;
import ctrip.foundation.FoundationContextHolder;
import java.util.HashMap;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import ctrip.android.pay.bankcard.callback.IBindCardCallback;
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback;
import ctrip.android.pay.foundation.callback.ResultCallback;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.service.PaymentNoticeResponse;
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView;
import ctrip.android.pay.view.listener.FragmentPointAbility;
import ctrip.android.pay.view.utils.RichVerificationHelper;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.bankcard.util.CardUtil;
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.presenter.PayTypeFramentNetwork;
import ctrip.android.pay.view.interpolator.WeChatLogListener;
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils;
import ctrip.android.pay.view.utils.QQPayWorker;
import ctrip.android.pay.view.viewmodel.RecommendViewModel;
import ctrip.android.pay.view.viewmodel.TakeSpendViewModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import java.util.Objects;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import ctrip.android.pay.bankcard.fragment.PayMyAccountHelpFragment;
import ctrip.android.pay.business.bankcard.fragment.PayBankCardHelpFragment;
import ctrip.android.pay.business.bankcard.fragment.PayBillAddressFragment;
import ctrip.android.pay.business.bankcard.fragment.PayCertificationSelectFragemnt;
import ctrip.android.pay.business.fragment.DescriptionFragment;
import ctrip.android.pay.business.risk.verify.sms.RichVerifyHalfFragment;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.PayCurrencySelectDialog;
import ctrip.android.pay.view.PayPaymentNoticeDialog;
import ctrip.android.pay.view.PayTypeFragmentContainerView;
import ctrip.android.pay.view.commonview.help.PayTypeSelectDialogCreator;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil;
import ctrip.android.pay.business.amount.CostAmount;
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.view.utils.CouponsUtilKt;
import ctrip.android.pay.view.utils.DiscountUtils;
import androidx.core.widget.TextViewCompat;
import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.pay.business.utils.PriceUtil;
import ctrip.android.pay.foundation.util.CharsHelper;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.Views;
import ctrip.foundation.util.LogUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.pay.business.utils.PayTakeSendUtil;
import ctrip.android.pay.business.utils.TakeSpendUtils;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.view.giftcard.GiftCardViewHolderCallBack;
import ctrip.android.pay.business.viewmodel.FreeInterestCouponViewModel;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.view.iview.ITakeSpendCouponView;
import java.math.BigDecimal;
import ctrip.android.pay.business.AssociateWithBankPresenter;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.h5.url.H5PayURL;
import ctrip.android.pay.business.risk.verify.face.PayFaceAuthFragment;
import ctrip.android.pay.business.verify.fingeridentify.FingerInfoControl;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator;
import ctrip.android.pay.view.interpolator.unionpay.UnionPayWorker;
import ctrip.android.pay.view.sdk.base.CtripPayTransaction;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.view.utils.PaymentUtil;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;
import ctrip.android.pay.view.PayTakeSpendTotalPayView;
import ctrip.android.pay.view.commonview.PayRestrictCardViewHolder;
import ctrip.android.pay.view.commonview.PayTypeViewHolder;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.pay.business.Spans;
import ctrip.android.pay.business.bankcard.constant.HalfFragmentTag;
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.foundation.util.PaySpanFormatter;
import ctrip.android.pay.view.commonview.ordersummary.PayOrderSummaryController;
import android.content.Intent;
import android.net.Uri;
import android.view.animation.Transformation;
import ctrip.android.pay.view.PayOrderAdditionalInfoViewUtil;
import ctrip.android.pay.view.handle.ShowGoBackAlertHandle;
import ctrip.android.pay.view.utils.UIUtils;
import android.text.method.LinkMovementMethod;
import ctrip.android.pay.business.auth.util.AuthUtil;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.success.SuccessProcess;
import ctrip.android.pay.success.task.AuthTask;
import ctrip.android.pay.view.interpolator.UnionPayInterpolator;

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
     * Same string that getTagName returns, so code that looks this fragment up by tag and code
     * that asks it for its tag agree.
     */
    public static final String FRAGMENT_TAG = "PayTypeFragment";
    /**
     * Static, so it is shared by every instance. onDestroy sets it, and the next instance's
     * onResume on a return (not its first resume) clears it and dismisses any DialogFragment still
     * tagged ThirdPayProgressTag in its fragment manager.
     */
    private static boolean shouldDismiss;
    /**
     * The inflated pay_type_layout. onCreateView wraps it in a PayTypeFragmentContainerView, and
     * the later stub inflations (notice banner, restrict view, take-spend view, remind text) and
     * the bottom-logo lookup all search from it.
     */
    private View rootView;
    /**
     * Set to the host activity in initVariables. The back-stack listener casts it to
     * CtripBaseActivity, so the host must be of that type by the time the listener fires.
     */
    private Context mContext;

    protected TextView txtPayTypeHit;
    private LinearLayout llCtvPayExplain;
    private CtripTextView ctvPayExplain;
    private LinearLayout llCtvPayWarmTip;
    private TextView ctvWarmTip;
    private SVGImageView mSvgTipLogo;
    private LinearLayout llCtvSecurityExplain;
    private TextView ctvSecurityExplain;
    /**
     * Submit button. The submit branch of mOnClickListener keys on its id, and initViews registers
     * it with CostAmount. It is disabled for unusable take-spend, an empty or unselected stage
     * list, a flash travel card short of balance, and while stages load.
     */
    private CtripTextView ctvSubmit;
    private CtripTitleView ctvTitle;
    private View flScrollFrame;
    /**
     * Holds the rows built by setPayLayout. mPayTypeSelectListener treats a click whose view's
     * parent is this layout as a first pick, and any other parent, such as a row in the select
     * dialog, as a change of an existing choice.
     */
    private LinearLayout llPayType;
    /**
     * Bar showing the chosen pay type. It is visible whenever selectPayType is not 0, and
     * updateInfoBar and initDefaultPayInfoLayout always set it opposite to llPayTypeParent.
     */
    private LinearLayout llSelectedPayType;
    private LinearLayout llMorePayType;
    /**
     * Wraps the pay-type list. It is visible when nothing is selected, but setPayLayout hides it
     * when no rows were added and refreshPayLayout hides it when supportPayType is 1 or less.
     */
    private LinearLayout llPayTypeParent;
    private TakeSpendListView takeSpendListView;
    /**
     * Stage grid taken from viewTakeSpend in inflateTakeSpendLayout, so it stays null until the
     * take-spend view is inflated. checkStageAndPay reads a null grid as position -1, meaning no
     * stage chosen.
     */
    private TakeSpendRecyclerView gridTakeSpend;
    private LinearLayout llOrderSummaryTV;
    protected SVGImageView svgSaveBtn;
    private int mIdCardPosition;
    /**
     * Plain and accent dividers under the bank list. setBankDividerShown shows at most one of
     * them, the accent one when the operate enum marks a new card; initDefaultPayInfoLayout hides
     * both when nothing is selected.
     */
    private View vBankListLine;
    private View vBankListLineBlue;

    // 卡信息
    private LinearLayout llAdditionInfoLay;
    /**
     * Points panel. Whether it is on screen (isShown) decides if pointViewHolder's point amount is
     * used in sendPayServer and the two point-amount methods, and whether onBankSelected may open
     * the card half screen on its own.
     */
    private PayTypePointInfoView pointLayout;
    private RelativeLayout rlAdditionInfoLay;
    /**
     * Scrollable order-detail content inside rlAdditionInfoLay. Its listeners track whether it is
     * scrolled to the bottom, so that a drag starting there can collapse the panel through the
     * gesture detector.
     */
    private OrderDetailScrollView scAdditionInfoLay;
    private LinearLayout llAdditionInfoArrow;
    private TextView tvAdditionInfoArrow;
    private SVGImageView svgAdditionInfoArrow;
    private TextView tvPayRemind;
    /**
     * Wrapper of the points panel. handlePointView shows it only for a card that supports points,
     * and updateInfoBar hides it every time it redraws the selected bar.
     */
    private View llpointLayout;

    /**
     * Second copy of the price header (the Top fields). onScroll lays it out again on every scroll
     * so it stays pinned, and it gets the same prices, arrow text and arrow icon as the in-flow
     * header.
     */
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
    /**
     * Marks drags that start on the order summary, detail content or either price header, and
     * consumes events while the detail animates. registerListeners builds it and attaches it to
     * those four views.
     */
    private View.OnTouchListener orderDetailOnTouchListener;
    /**
     * Set true only by initPayOrderAdditionalInfoView. While it is false, the header click, the
     * downward drag and registerAdditionInfoScrollListener do nothing with the detail panel.
     */
    private boolean mHasOrderDetail;
    /**
     * True from a down or move event on the summary, detail or price headers until the next up
     * event. The gesture detector only expands the detail for drags that began there, so an
     * ordinary page drag never opens it.
     */
    private boolean mIsFlingStartWithOrderDetail;
    /**
     * Collapsing and expanding are true for the length of their animations. Clicks are ignored and
     * touches consumed while either is true, so user input never starts a second animation on top
     * of a running one.
     */
    private boolean mIsOrderDetailCollapsing;
    /**
     * Set when the expand animation starts and cleared when the collapse animation or the
     * no-animation collapse ends. The page scroll view's touch listener consumes every event while
     * it is true, so the page does not scroll under the open detail.
     */
    private boolean mIsOrderDetailExpanded;
    private boolean mIsOrderDetailExpanding;
    /**
     * Copy of mIsOrderDetailScrollToBottom taken at each ACTION_DOWN on the detail content, so the
     * whole drag is judged by where it began rather than by where the content scrolls during it.
     */
    private boolean mIsOrderDetailFlingStartFromBottom;
    /**
     * True when the detail content's last child bottom equals the visible bottom, meaning it
     * cannot scroll further down. expandOrderDetail also sets it when the content is no taller
     * than its scroll view.
     */
    private boolean mIsOrderDetailScrollToBottom;
    /**
     * Page scroll offset saved when expansion starts. Expansion smooth-scrolls the page to 0, and
     * collapse smooth-scrolls back to this value.
     */
    private int mPreviousScrollPosition;
    /**
     * Target height for the expand animation, measured once on the first layout of the detail
     * content and capped to the screen space left below the title, summary and price header.
     */
    private int mScAdditionInfoLayHeight;
    /**
     * Scaled touch slop from ViewConfiguration. It stays 0 if onCreateView ran without an
     * activity, in which case any non-zero vertical move passes the slop tests in the gesture
     * detector.
     */
    private int mTouchSlop;
    /**
     * Adjusts the soft input mode each time the back stack changes. Added in onCreateView and
     * removed in onDestroyView so it does not outlive the view.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener;

    /**
     * Created only when discountCacheModel is valid in initViews, so every use null-checks it.
     */
    private DiscountViewHolder mDiscountViewHolder;
    /**
     * Always created by initGiftCard during initViews. Submit, finger-pay failure, light-card
     * checks and setPayLayout use it without null checks, so initViews must have run first.
     */
    private GiftCardViewHolder mGiftCardViewHolder;
    /**
     * Created on the first showDiscountAlert call, which also attaches this fragment and the log
     * model; detached in onDetach.
     */
    private PayDiscountPresenter disPresenter;

    /**
     * Created lazily in handleExpiredView. While its operate flag is set, go2CardHalfFragment
     * passes a callback that puts back the operate enum it saved before switching to UPDATE.
     */
    private CardExpireDatePromptViewHolder mCardExpireDatePromptViewHolder;//银行卡到期提示模块
    /**
     * Created for the first card that supports points in handlePointView. Null means points were
     * never shown, and readers then treat the used amount as 0.
     */
    private PayPointViewHolder pointViewHolder;

    /**
     * Weak-reference handler created in initVariables. It carries the timed progress dismissal and
     * the delayed card half-screen open, and onDestroy removes all its pending callbacks and
     * messages.
     */
    private PayTypeHandler mHandler = null;
    protected ViewGroup llSaveBtnContainer;
    /**
     * Last input area that can sit under the keyboard. handlePointView sets it to the points
     * panel, and changeLastViewYPosition only scrolls for it while the keyboard is shown.
     */
    private View mBottomView = null;
    private Drawable mBottomViewOriginalDrawable;
    /**
     * Updated on every global layout of the root view from the difference between the window's
     * visible height and the root view's height; true when that difference is above 100 px.
     */
    private boolean mIsKeyboardShown = false;
    private ArrayList<View> mEditableInpuViews = new ArrayList<>();
    // 手机验证码Modeule
    private PayPhoneGetVerifyView ceibPhoneVerifyCode;
    // 修改手机号module
    private ModifyPhoneNumberPresenter modifyPhoneNumberPresenter;
    // 卡操作类型
    protected PayCardOperateEnum operateEnum;
    /**
     * Whether the card is kept as a used card. It starts true, pay() refreshes it from
     * cardViewPageModel.saveAsUsedCard, and initSuccessParams copies it into the cache.
     */
    private boolean bSave = true;
    // 是否支持银行卡限额
    private boolean isCardAmountLimited = false;
    /**
     * True when the one-card restriction applies and the user has no used bank cards. It forces
     * ADD mode in onBankSelected and decides isNoChange when the only supported type is a card
     * type.
     */
    private boolean isRestrictOneCardNoUsed = false;

    // 处理第三方支付的回流操作
    private ThirdBackflowPresenter tbPresenter;
    /**
     * The selected-pay-type bar. Clicking it opens the pay-type select dialog, and
     * updatePayTypeItem switches it between single-choice and change styles and dims it for a
     * short flash travel card.
     */
    private PaySelectInfoBar cibPayType;
    /**
     * Taken lazily from the activity's pay transaction by initPayWorker. It stays null outside a
     * CtripPayBaseActivity or without a transaction, and several success and failure paths stop
     * early when it is null.
     */
    private PayTransationWorker mPayWorker = null;
    /**
     * Always this fragment, set in initVariables; initDefaultPayInfoLayout calls through it to
     * select the default card.
     */
    private OnBankSelectListener mOnBankSelectListener;
    /**
     * Built once by cardSmsVerifyAndPay and attached to every light-card presenter created later.
     */
    private LightCardPaymentPresenter.ViewRole mLightPayViewRole;

    /**
     * Public dialog reference read only by stopStageLoading, which makes that dialog dismissable
     * by tapping outside again.
     */
    public CtripBaseDialogFragmentV2 ctripBaseDialogFragmentV2;
    /**
     * Tag given to the not-installed alert from the submit button and from first picks.
     * onPositiveBtnClick opens the download page for this tag and its change variant.
     */
    private static final String TAG_INSTALL_WECHAT = "tag_install_wechat"; // 安装微信确认
    /**
     * Change variant of the alert tag, used when the pick came from the select dialog; only this
     * tag makes onNegtiveBtnClick reopen the select dialog.
     */
    private static final String TAG_INSTALL_WECHAT_CHANGE = "tag_install_wechat_change"; // 安装微信确认(支持切换)

    /**
     * Tag of the plain confirm alert shown for offline pay when there is no cash notice text; its
     * positive button submits pay type 16 through the password step.
     */
    private static final String TAG_CASH_PAY_CONFIRM = "tag_cash_pay_confirm";

    // 第三方礼品卡/优惠券加注提示框
    private static final String TAG_CUSTON_THIRDPAY_GIFTCARD_NOTICE = "thirdpay_giftcard_notice";
    /**
     * Built by showThirdPayWithGiftCardNotice before that dialog is added, then handed back by
     * getCustomerView for the thirdpay_giftcard_notice tag, so it must exist before the dialog
     * asks for its view.
     */
    private PayNoticeDialog mThirdPayWithGiftCardDialog;

    //支付notice相关
    private static final String TAG_CUSTOM_VIEW_CASH_PAY_NOTICE = "cash_pay_notice";
    /**
     * Tags that getCustomerView dispatches on to build each notice dialog body.
     */
    private static final String TAG_CUSTOM_VIEW_CURRENCY_SELECT_NOTICE = "currency_select_notice";
    private static final String TAG_CUSTOM_VIEW_PAYMENT_NOTICE = "payment_notice";
    // 积分担保提示框
    private static final String TAG_CUSTOM_VIEW_INTEGRAL_GUARANTEE_NOTICE = "integral_guarantee_notice";
    /**
     * Created on the first showPayNoticeView call over the page scroll view and reused afterwards.
     */
    private PayNoticeViewHolder payNoticeViewHolder;
    /**
     * True once the payment notice banner has been inflated. onScroll then shows the banner again,
     * with its drop animation, whenever the page returns to the top.
     */
    private boolean isShowPaymentNoticeBanner;
    /**
     * True when the notice is multi-line or wider than its text view; only then does a banner
     * click open the full notice dialog.
     */
    private boolean isShowPaymentNoticeDialog;
    /**
     * Last page scroll offset passed to onScroll. The notice banner drops in at once only if this
     * is 0, meaning the page is at the top.
     */
    private int paymentNoticeYPosition;

    /**
     * Tag for the pay-type select dialog with its animation; getCustomerView builds the body with
     * createPayTypeSelectDialog(tag).
     */
    public static final String TAG_CUSTOM_PAYTYPE_SELECT = "paytype_select";
    /**
     * Tag for the select dialog without animation, built with createPayTypeSelectDialog(tag,
     * false, true) and used when help pay or a special scene reopens the list.
     */
    public static final String TAG_CUSTOM_PAYTYPE_SELECT_WITHOUT_ANIM = "paytype_select_without_anim";

    // 第三方支付loading条tag
    public static final String THIRD_PAY_PROGRESS_TAG = "ThirdPayProgressTag";
    /**
     * Progress dialog made by createPayIconProgressDialog; dismissPayProgressDialog closes it, and
     * onDestroy drops the reference.
     */
    private CtripBaseDialogFragmentV2 mThirdPayProgressDialog;
    /**
     * 20 dp in pixels, computed once when the class loads; subtracted as a margin when capping the
     * order-detail height.
     */
    private static final int DIP_20 = DeviceInfoUtil.getPixelFromDip(20.0F);
    /**
     * Views from the restrict stub, null until inflateRestrictView succeeds. refreshInfoBarTopTip
     * and initDefaultPayInfoLayout fall back to mIsRestrictView whenever any of them is missing.
     */
    private View mRestrictView;
    private SVGImageView mSVGRestrictView;
    /**
     * When true, the next take-spend redraw fetches stages again instead of reusing
     * stageInfoModel.stageInformationList. Set when the user switches to or reloads take-spend, or
     * the gift card amount changes.
     */
    public  boolean needReloadStage;
    /**
     * Separates the first onResume, which only logs, from returns to the page, which check
     * third-party results, dismiss stale dialogs and resume presenters.
     */
    private boolean mIsFirst = true;
    /**
     * Banner inflated from its stub when the notice response has content; null before that.
     * registerListeners therefore usually finds it null, and the response callback sets the click
     * listener itself.
     */
    private ViewGroup includePaymentNoticeViewGroup;
    // 支付结果查询
    private PayQueryResultHandle mPayQueryResultHandle = null;

    /**
     * Set from outside through setFragmentDelegate; onResume forwards to it on returns when the
     * cached pay type contains 512.
     */
    private PayTypeFragmentUtil.TakeSpendStageDelegate mPayTypeFragmentDelegate;
    // 支持的支付方式类型
    private List<Integer> mSupportPayTypes = new ArrayList<>();
    /**
     * Created on first use with the discount holder and the pay-type bar, and destroyed in
     * onDestroy; it handles the bank lists and card-bin navigation.
     */
    private GoToCardBinPresenter mGoToCardBinPresenter;

    /**
     * Foreign-card fee from getForeignCardFee. refreshInfoBarTopTip resets it to 0 each time and
     * sets it only when the overseas fee tip shows; card submit and currency selection copy it
     * into foreignCardFee when above 0.
     */
    private int fee;

    /**
     * Take-spend temporary raise row and its text; initTakeSpendTemporaryRaiseView shows them and
     * updateSelectPayData hides them for any pay type other than 512.
     */
    private PayTakeSpendTextView mPayTvtakespendRasie;
    private View mTakeSpendRaiseView;
    /**
     * Text of the inflated restrict view, null until inflateRestrictView finds the stub.
     */
    private TextView mTvRestrictView;
    /**
     * Fallback tip text view used when the restrict stub view is missing or the tip is not a
     * restriction tip, such as bank maintenance.
     */
    private TextView mIsRestrictView;

    // 优惠券提示
    private LinearLayout mCouponTipParent;
    /**
     * Coupon tip text. Its tag may hold DISCOUNT_UNAVAILABLE, which setBCouponTipStyle uses to
     * pick the greyed styles.
     */
    private TextView mCouponTipTv;
    /**
     * Dot shown beside the coupon text in the active styles 1 and 2 and hidden in the greyed
     * styles.
     */
    private View mViewCouponTipPoint;

    //余额补充支付方式presenter
    private PayBalanceNotEnoughPresenter helpPayPresenter;
    // 普通支付密码Presenter
    private PayOrdinaryPasswordPresenter mPayOrdinaryPasswordPresenter = null;
    /**
     * Created on first use with this fragment in several callback roles; it opens card half
     * screens and builds card submit presenters.
     */
    private OrdianryPayToCardHalfPresenter mOrdianryPayToCardHalfPresenter;

    //首次布局完成标记位
    private boolean mIsFirstLayoutFinished;
    /**
     * Take-spend stage view inflated on first need by inflateTakeSpendLayout and then only shown
     * or hidden.
     */
    private TakeSpendView viewTakeSpend;
    /**
     * Created on first need by initTakeSpendStagePresenter; its submit listener sends pay type 512
     * through the password step. Detached in onDetach.
     */
    private TakeSpendStagePresenter takeSpendStagePresenter;
    /**
     * Set from outside; checkStageAndPay passes the chosen stage item to it when a stage is
     * selected.
     */
    private TakeSpendStagePresenter.OnOperateListener onOperateListener;
    private IDSecondRoutePresenter mIDSecondRoutePresenter;
    /**
     * Progress text of the last sendPayServer call, reused when handleThirdPayJump shows its
     * progress dialog after the password half screen closes.
     */
    private String mProcessText = "";
    /**
     * True only while clickRecommendThird or clickDiscountPayType runs, so the one-argument
     * updateInfoBar marks the clicked discount item checked; both methods reset it afterwards.
     */
    private boolean mClickFromTopDiscount;

    /**
     * Holds the coupon tip and the current discount. Created by initDefaultPayTypePresenter;
     * refreshInfoBarBackground creates it during initViews if needed, before onCreateView's own
     * call.
     */
    private DefaultPayTypePresenter mDefaultPayTypePresenter;

    /**
     * Created on the first go2DescriptionRuleFragment call from the agreement contents and order
     * identifiers, then reused.
     */
    private PayDescriptionRulePresenter mPayDescriptionRulePresenter;
    /**
     * Wallet instruction state computed by refreshInfoBarBottomTip and read by
     * refreshInfoBarBackground; updateInfoBar calls the former first, so the latter sees fresh
     * values.
     */
    private boolean isShowWalletInstr;
    private String walletInStr;
    private TextView tvTakeSpendAgreementDesc;
    /**
     * Computed once in initCibPayType. False locks the bar in single-choice style and disables it,
     * so the user cannot open the select dialog from it.
     */
    private boolean canPayTypeChanged = true;
    /**
     * Set from the password presenter's closePasswordFragment result on risk error 16 and passed
     * to the risk page by blockProcessWithRiskCtrl.
     */
    public boolean isPWDHome = false;

    // 标题栏返回与客服按钮点击
    private CtripTitleView.SimpleTitleClickListener mSimpleTitleClickListener = new CtripTitleView.SimpleTitleClickListener() {
        @Override
        public void onLogoClick(View view) {
            // Logo click only logs the back action and hides the keyboard.
            PayUbtLogUtilKt.payLogCode("c_pay_payway_back", "" + PayTypeFragment.this.mCacheBean.orderInfoModel.orderID,
                    PayTypeFragment.this.mCacheBean.requestID, "" + PayTypeFragment.this.mCacheBean.busType);
            CtripInputMethodManager.hideSoftInput(PayTypeFragment.this);
        }

        @Override
        public void onButtonClick(View view) {
            PayUbtLogUtilKt.payLogCode("c_pay_service_" + PayTypeFragment.this.mCacheBean.busType,
                    "" + PayTypeFragment.this.mCacheBean.orderInfoModel.orderID,
                    PayTypeFragment.this.mCacheBean.requestID, "" + PayTypeFragment.this.mCacheBean.busType);
            // The cache's online help URL wins when set; it is logged and opened and the default
            // help page is skipped.
            if (!StringUtil.emptyOrNull(PayTypeFragment.this.mCacheBean.onlineHelpURL)) {
                PayLogTraceUtil.logTrace("o_pay_online_help_url",
                        Pair.create("url", PayTypeFragment.this.mCacheBean.onlineHelpURL));
                HybridRouter.openOnlineHelpUrl(PayTypeFragment.this.getActivity(),
                        PayTypeFragment.this.mCacheBean.onlineHelpURL, "");
                return;
            }
            // 未配置在线客服地址时，按环境使用默认客服页
            String s = Env.isTestEnv()
                    ? "https://m.fat.travel.example/webapp/LivechatH5/chat?version=2.0&origin=1&groupcode=payment"
                    : "https://m.travel.example/webapp/LivechatH5/chat?version=2.0&origin=1&groupcode=payment";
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
     * Equal to 1 << 12, the same value as PayTypeHandler.MSG_DISMISS_PROGRESS.
     */
    private static final int MSG_DISMISS_THRID_PAY_PROGRESS_DIALOG = 4096;

    /**
     * Single click handler for the submit button, explain rows, warm tip, title right button,
     * pay-type bar, notice banner and coupon tip, dispatched by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ClickThrottle drops rapid repeat clicks before any branch runs, so a double tap
            // cannot submit twice.
            if (ClickThrottle.isRapidCall()) return;

            int viewId = v.getId();
            if (viewId == R.id.ctvSubmit) {

                // 提交id
                if (PayTypeFragment.this.mCacheBean.selectPayInfo.selectPayType == 262144)
                {
                    // Pay type 262144 never submits here. When the first BU-selected discount is a
                    // DiscountSupportBrand, the card-bin page opens with its bank name and deposit
                    // flag; the request code is its card type id when the brand catalog code is 1,
                    // or 2 with a brand id, and 0 otherwise. Without such a discount the bank-card
                    // selection opens.
                    if (mCacheBean.discountCacheModel != null && mCacheBean.discountCacheModel.getCurrentDiscountModel() != null && mCacheBean.discountCacheModel.getBuSelectedDiscountShowList() != null && mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().size() > 0 && mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0) instanceof DiscountSupportBrand) {
                        if (((DiscountSupportBrand) mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0)).getBrandCatalogCode().intValue() == 1
                                || (((DiscountSupportBrand) mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0)).getBrandCatalogCode().intValue() == 2 && ((DiscountSupportBrand) mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0)).isHasBrandId())) {
                            PayTypeFragment.this.go2CardBinWithDiscount(mCacheBean.discountCacheModel.getCurrentDiscountModel(), ((DiscountSupportBrand) mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0)).getBankName(), ((DiscountSupportBrand) mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0)).getCardTypeId(), ((DiscountSupportBrand) mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0)).isDeposit());
                        } else {
                            PayTypeFragment.this.go2CardBinWithDiscount(mCacheBean.discountCacheModel.getCurrentDiscountModel(), ((DiscountSupportBrand) mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0)).getBankName(), 0, ((DiscountSupportBrand) mCacheBean.discountCacheModel.getBuSelectedDiscountShowList().get(0)).isDeposit());
                        }
                    } else {
                        getGoToCardBinPresenter().selectBankCard(false, null, false, PayTypeFragment.this);
                    }
                    return;
                } else {
                    // Logs the selected brandId for every pay type other than 262144.
                    HashMap traceMap = new HashMap<>();
                    traceMap.put("brandId", mCacheBean.selectPayInfo.brandId);
                    PayUbtLogUtilKt.payLogCode("c_pay_submit", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "", traceMap);
                }

                // submitCardPay returns true for every pay type 2, so card payments never reach
                // the type checks or submitPay below.
                if (PayTypeFragment.this.submitCardPay())
                    return;

                if (PayTypeFragment.this.mCacheBean.selectPayInfo.selectPayType == 2048) { // 三星支付
                    // Pay type 2048 needs NFC; without it an alert shows and nothing is submitted.
                    if (!PayUtil.isSupportNfc(mContext)) {
                        AlertUtils.showErrorInfo(getActivity(), PayResourcesUtilKt.getString(R.string.pay_samsung_pay_need_nfc), PayResourcesUtilKt.getString(R.string.pay_yes_i_konw), "");
                        return;
                    }
                } else if (PayTypeFragment.this.mCacheBean.selectPayInfo.selectPayType == 16384) { // 微信代扫支付
                    // Pay type 16384: the presenter may take over a special scene; otherwise the
                    // help-pay fragment opens and submission is left to it. onExist(true) switches
                    // the bar to 16384 with brand WechatScanCode, false leaves the selection
                    // unchanged.
                    if (helpPayPresenter == null) {
                        helpPayPresenter = PayBalanceNotEnoughPresenter.Companion.newInstance(getContext(), mCacheBean, PayTypeFragment.this);
                    }
                    //如果已经处理了特殊场景的点击，这里不做任何处理
                    if (helpPayPresenter.handleSpecialScene("")) {
                        return;
                    }

                    WeChatHelpPayFragment weChatHelpPayFragment = WeChatHelpPayFragment.Companion.newInstance(mCacheBean, new WeChatHelpPayFragment.WeChatHelpPayInterface() {
                        @Override
                        public void onExist(boolean isMiniPayExist) {
                            if (isMiniPayExist) {
                                reloadSelectInfoBar(16384, "WechatScanCode");
                            }
                        }
                    });
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), weChatHelpPayFragment, WeChatHelpPayFragment.Companion.getTAG());
                    return;
                } else if (PayTypeFragment.this.mCacheBean.selectPayInfo.selectPayType == 8) {
                    // Pay type 8 needs the app that isWXpayInstalled checks; otherwise the
                    // not-installed alert opens with tag tag_install_wechat and submission stops.
                    boolean isWechatInstalled = ThirdPayUtilsKt.isWXpayInstalled();
                    if (!isWechatInstalled) {
                        PayUtil.showWeChatIsNotInstallAlert(getActivity().getSupportFragmentManager(), "tag_install_wechat", PayTypeFragment.this);
                        return;
                    }
                }

                // Blocks a repeated third-party submit. It runs after the type-specific gates, so
                // their alerts still show first.
                if (PayReSubmitUtil.isInterceptThirdReSubmit(PayTypeFragment.this.mCacheBean, PayTypeFragment.this))
                    return;

                PayTypeFragment.this.submitPay();
            } else if (viewId == R.id.llCtvSecurityExplain) {
                PayUbtLogUtilKt.payLogCode("c_pay_payway_safe", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "");
                PayTypeFragment.this.go2CreditCardSecurityInstruction();

            } else if (viewId == R.id.llCtvPayExplain) {
                // Logs a guarantee or a plain pay click depending on isGurantee before opening the
                // instruction page.
                if (mCacheBean.isGurantee) {
                    PayUbtLogUtilKt.payLogCode("c_pay_payway_guarantee", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "");
                } else {
                    PayUbtLogUtilKt.payLogCode("c_pay_payway_dis", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "");
                }
                PayTypeFragment.this.go2CreditCardPayIntruction();

            } else if (viewId == R.id.common_titleview_btn_right1) {
                // Asks the call service through Bus for the channel number and passes it on to
                // call/goCall; skipped when the fragment is detached.
                ActionLogger.log("c_item");
                if (PayTypeFragment.this.getActivity() != null) {
                    Bus.callData(PayTypeFragment.this.getActivity(),
                            "call/goCall",
                            PayTypeFragment.this.getActivity(),
                            Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"),
                            null, null);
                }
            } else if (viewId == R.id.pay_cibPayType) { //支付方式选择
                PayUbtLogUtilKt.payLogCode("c_pay_payway_change", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "");
                PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", getFragmentManager(), PayTypeFragment.this, getActivity());
            } else if (viewId == R.id.llCtvWarmTip) {
                PayTypeFragment.this.go2WarmTipPayIntruction();
            } else if (viewId == R.id.includePaymentNoticeLayout) {
                // The banner opens the full notice only when the layout listener found the text
                // truncated or multi-line.
                if (isShowPaymentNoticeDialog) {
                    PayTypeFragmentUtil.showCustomerDialogWithDiffTag("payment_notice", getFragmentManager(), PayTypeFragment.this, getActivity());
                }
            } else if (viewId == R.id.pay_coupon_tip_parent_ll) {
                // Opens the campaign rules half screen for the current discount's promotionId,
                // passed where go2DescriptionRuleFragment expects its url. Nothing happens when
                // there is no discount or no id.
                String promotionId = "";
                if (mDefaultPayTypePresenter != null && mDefaultPayTypePresenter.getCurrentDiscountInformationModel() != null) {
                    promotionId = mDefaultPayTypePresenter.getCurrentDiscountInformationModel().promotionId;
                }
                if (!TextUtils.isEmpty(promotionId)) {
                    PayLogTraceUtil.INSTANCE.logCode(LogTraceUtil.getLogTraceViewModel(mCacheBean), "c_pay_select_campaign_detail");
                    PayTypeFragment.this.go2DescriptionRuleFragment(PayTypeFragment.this, promotionId, true, true, null, false, true, PayHalfScreenUtilKt.getHalfFragmentContentHeight(getActivity()));
                }
            }
        }
    };
    // 是否在重试
    private boolean isRetried = false;
    /**
     * Callback for the order-extend request from onActivityCreated: success builds the
     * order-detail panel, and the first failure resends once. isRetried is never reset, so at most
     * two requests are sent per fragment.
     */
    private PaySOTPCallback orderExtendSuccessCallbcak = new PaySOTPCallback<CtripBusinessBean>() {
        @Override
        public void onFailed(@Nullable SotpClient.SotpError error) {
            // 只重试一次
            if (isRetried)
                return;
            PaymentSOTPClient.INSTANCE.sendGetOrderExtend(PayTypeFragment.this.mCacheBean.orderInfoModel.payOrderCommModel, PayTypeFragment.this.mCacheBean, orderExtendSuccessCallbcak);
            isRetried = true;
        }

        @Override
        public void onSucceed(@NotNull CtripBusinessBean ctripBusinessBean) {
            PayTypeFragment.this.setPayOrderAdditionalInfoView();
        }
    };

    /**
     * Callback for the payment submit sent by sendPayServer.
     */
    private PaySOTPCallback<PaymentSubmitSearchResponse> ctripServerInterfaceNormalForPay2 = new PaySOTPCallback<PaymentSubmitSearchResponse>() {
        @Override
        public void onFailed(@Nullable SotpClient.SotpError error) {
            // On failure, password and stage half screens are cleaned up first, then the pay
            // worker handles the error code and message, and the progress dialog is closed last.
            PayTypeFragment.this.payFailed();

            initPayWorker();// 初始化
            // Without a pay worker the failure path returns here, before processSubmitFail and
            // dismissPayProgressDialog run.
            if (mPayWorker == null) {
                return;
            }

            PayTypeFragment.this.isCardPayRequest();
            String errInfo = "";
            // A null error gives an empty message; mCacheBean.errorCode, not the error object,
            // carries the code passed on.
            errInfo = error != null ? error.errorInfo : "";

            mPayWorker.setRequestId(mCacheBean.requestID);
            mPayWorker.processSubmitFail(mCacheBean.errorCode, errInfo, PayTypeFragment.this,
                    mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID,
                    mCacheBean.orderSubmitPaymentModel);

            PayTypeFragment.this.dismissPayProgressDialog();
        }

        @Override
        public void onSucceed(@NotNull PaymentSubmitSearchResponse paymentSubmitSearchResponse) {
            // Success tells the password presenter that verification passed, then picks how to
            // show success from the top half-screen fragment.
            if (mPayOrdinaryPasswordPresenter != null) {
                mPayOrdinaryPasswordPresenter.passwordVerifySucceed();
            }

            Fragment payPasswordFragment;
            // Without a fragment manager there is nothing to animate, so success is processed at
            // once.
            if (getFragmentManager() == null) {
                PayTypeFragment.this.processSuccess();
                return;
            } else {
                dismissPayProgressDialog();
                payPasswordFragment = PayHalfScreenUtilKt.getTopHalfScreenFragment(getFragmentManager());
            }

            // Deferred so that processSuccess runs only after the hook animation or success toast
            // finishes.
            CtripDialogHandleEvent callbackEvent = new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    PayTypeFragment.this.processSuccess();
                }
            };

            // Currency and card half screens get the hook-icon animation, the password half screen
            // gets a success toast, and anything else processes success at once without waiting.
            if (payPasswordFragment instanceof PayCurrencySelectFragment) {
                showPaySuccessAnim(payPasswordFragment, callbackEvent);

            } else if (payPasswordFragment instanceof PayCardHalfFragment) {
                showPaySuccessAnim(payPasswordFragment, callbackEvent);

            } else if (payPasswordFragment instanceof PayPasswordFragment) {
                PayCustomDialogUtilKt.showPaymentSuccessToast(getFragmentManager(), callbackEvent);

            } else {
                processSuccess();
            }
        }
    };
    /**
     * Callbacks from the risk-control page, passed to go2RiskPage by blockProcessWithRiskCtrl.
     */
    private IExcuteBlockProcess mExcuteBlockProcess = new IExcuteBlockProcess() {
        @Override
        public void backFromRiskCtrl() {
            // Leaving the risk page clears seqId so a later submit does not carry it.
            mCacheBean.seqId = "";
        }

        @Override
        public void excuteBlockProcess(RiskSubtypeInfo riskItemInfo) {
            // Stores the risk item under its risk_PayType, creating riskCtrlInfo and its map on
            // first use. A null item still goes on to resubmit without storing anything.
            if (riskItemInfo != null) {
                if (mCacheBean.riskCtrlInfo == null) {
                    mCacheBean.riskCtrlInfo = new RiskControlInfo();
                }

                if (mCacheBean.riskCtrlInfo.riskTypeInfoMap == null) {
                    mCacheBean.riskCtrlInfo.riskTypeInfoMap = new HashMap<>();
                }

                mCacheBean.riskCtrlInfo.riskTypeInfoMap.put(riskItemInfo.risk_PayType, riskItemInfo);
            }

            // 防连点
            if (PayReSubmitUtil.isInterceptThirdReSubmit(mCacheBean, PayTypeFragment.this))
                return;

            // Re-reads the current selection, stops for a maintained third pay, then resubmits
            // through excuteSubmitWithRiskCtrl, whose paths all send with needVerify true and so
            // skip the password presenter.
            PayInfoModel payType = PayTypeFragment.this.mCacheBean.selectPayInfo; // 获取支付方式

            // 支付方式变化了，必须进行切换
            if (checkPayTypeSwitch(payType)) {
                return;
            }

            PayTypeFragment.this.excuteSubmitWithRiskCtrl(payType);

        }
    }; //支付方式布局
    /**
     * Click handler for pay-type rows and select-dialog items. The view's int tag is the pay-type
     * tag, and a parent other than llPayType marks a change of an existing choice, which chooses
     * the change log codes.
     */
    protected View.OnClickListener mPayTypeSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(ClickThrottle.isRapidCall()){
                return;
            }
            int tagValue = (int) v.getTag();
            boolean isChange = v.getParent() != llPayType;
            // Only first picks from the list go through the resubmit guard; card tags 1 and 2 are
            // never intercepted.
            if(!isChange && isInterceptThirdReSubmitToNonBankCard(tagValue)){
                return;
            }
            // Tags 1 and 2 open the bank selection, passing true for 1 and false for 2, along with
            // the ResultCallback stored on the view under pay_select_pay_callback.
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
                // Tag 4 needs the app that isWXpayInstalled checks; the alert tag follows isChange
                // so its negative button can reopen the select dialog.
                if(tagValue == 4 && !ThirdPayUtilsKt.isWXpayInstalled()){
                    PayUtil.showWeChatIsNotInstallAlert(getActivity().getSupportFragmentManager(), isChange ? "tag_install_wechat_change" : "tag_install_wechat",
                            PayTypeFragment.this);
                    return;
                }
                // Tag 99 opens the help-pay fragment unless the presenter handles a special scene.
                // onExist(true) hides the stage view and selects 16384; false reopens the select
                // dialog without animation.
                if(99 == tagValue){
                    if(null == helpPayPresenter){
                        helpPayPresenter = PayBalanceNotEnoughPresenter.Companion.newInstance(getContext(),mCacheBean,PayTypeFragment.this);
                    }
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
                // Any other tag hides the stage view before the selection changes.
                if(viewTakeSpend != null){
                    viewTakeSpend.setVisibility(View.GONE);
                }
                PayInfoModel payInfoModel = new PayInfoModel();
                // Tags with a third-pay view model become that model's payType. The NFC check may
                // stop tag 14; otherwise the model becomes selectThirdPayViewModel and
                // thirdPayRoute may submit at once or show the gift-card notice.
                ThirdPayViewModel thirdPayViewModel = mCacheBean.getThirdPayViewModel(tagValue);
                if (null != thirdPayViewModel) {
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
                    thirdPayRoute(payInfoModel, getShowCouponModel(true));
                } else {
                    // Fixed mappings: tag 12 becomes 512 with brand LoanPay and forces a stage
                    // reload; tag 6 becomes 128 and tag 5 becomes 16, and both go straight to
                    // excuteSubmit, which shows their confirm dialogs.
                    if(12 == tagValue){
                        countLogCode(isChange ? "c_pay_change_loanpay" : "c_pay_payway_loanpay");
                        payInfoModel = new PayInfoModel(512, null, "LoanPay");
                        needReloadStage = true;
                    }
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
                // Runs for every non-card tag that got this far, including 12, 6 and 5; a tag with
                // no mapping applies the default PayInfoModel.
                updateSelectPayData(payInfoModel);
                updateInfoBar(payInfoModel);
            }
        }
    };

    /**
     * 绑卡成功回调
     */
    private IBindCardCallback mBindCardCallback = new IBindCardCallback() {
        @Override
        public void onBindCardSuccess(@Nullable CreditCardViewItemModel creditCardViewItemModel) {
            // After binding, the new card is selected as if picked from outside the list, without
            // opening the card half screen.
            onBankSelected(creditCardViewItemModel, false, null ,false);
        }

        @Override
        public boolean getIsPointChecked() {
            return isPointChecked();
        }
    };

    /**
     * 支付成功回调
     */
    private CtripDialogHandleEvent mPaySuccessCallback = new CtripDialogHandleEvent() {
        @Override
        public void callBack() {
            // Passed to the card half-screen presenter so a success there ends in processSuccess.
            processSuccess();
        }
    };
    /**
     * 积分营销相关能力
     */
    private FragmentPointAbility mPointAbility = new FragmentPointAbility() {
        @Override
        public void onBindCardSuccess(@Nullable CreditCardViewItemModel creditCardViewItemModel) {
            mBindCardCallback.onBindCardSuccess(creditCardViewItemModel);
        }

        @Override
        public void updateDiscount(boolean isClickUse, long integrateAmount) {
            // Turning points on forces the discount off. Turning them off lifts that, and returns
            // early without a refresh when there is no current discount.
            if(mDefaultPayTypePresenter == null) return;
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
            // disableTouch and enableTouch switch the page scroll view's touch interception on and
            // off for the points panel.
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
            // Always false here, unlike mBindCardCallback, which reads the real points switch.
            return false;
        }
    };

    /**
     * Bridge the rich SMS verification half screens use to pay, to change pay type, to read the
     * discount and points, and to update the selection.
     */
    private RichVerificationCallback mSmsVerifyCallback = new RichVerificationCallback() {

        @Nullable
        @Override
        public CtripDialogHandleEvent callbackOfChangingPayType() {
            // Changing the pay type from the SMS screen reopens the select dialog with animation.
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
            // Reads mDefaultPayTypePresenter directly, so the presenter must exist, which
            // onCreateView ensures.
            return PayTypeFragment.this.mDefaultPayTypePresenter.getCurrentDiscountInformationModel();
        }

        @Override
        public void pay(boolean isSama) {
            // The flag is passed to go2CardPay, where true sends at once and false runs the
            // password presenter first.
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
            // Opens the card half screen for the given page type without resetting the operate
            // enum.
            go2CardHalfFragment(lastActionType, false);
        }

        @Override
        public boolean pointUsed() {
            return isPointChecked();
        }

        @Override
        public void updateSelectedPayType(@Nullable PayInfoModel payInfoModel, @Nullable PayCardOperateEnum payCardOperateEnum) {
            // The operate enum goes first, since updateSelectPayData copies it into the selected
            // card model.
            if(payCardOperateEnum != null){
                updateOperateEnum(payCardOperateEnum);
            }
            updateSelectPayData(payInfoModel);//选择支付方式
        }

        @Override
        public void showDiscountAlert(CharSequence originalDiscountText, ArrayList<PDiscountInformationModel> availableList) {
            // Declining a changed discount returns to the half-screen home and clears the SMS
            // code.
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

    /**
     * Price-header click toggles the order detail by the visibility of rlAdditionInfoLay. It is
     * ignored during an animation or when there is no detail, and only expansion is logged.
     */
    private View.OnClickListener orderDetailToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(ClickThrottle.isRapidCall()){
                return;
            }
            if(mIsOrderDetailCollapsing || mIsOrderDetailExpanding){
                return;
            }
            if(mHasOrderDetail){
                if(rlAdditionInfoLay.getVisibility() == View.GONE){
                    expandOrderDetail();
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
        // distanceY is the previous minus the current y, so it is positive when the finger moves
        // up. Example: mTouchSlop 16, distanceY 20 and distanceX 5 on an expanded detail collapse
        // it.
        @Override
        public boolean onScroll(MotionEvent startEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
            boolean handled = true;
            if(mIsOrderDetailExpanded && distanceY > mTouchSlop && Math.abs(distanceY) > Math.abs(distanceX)){
                collapseOrderDetail();
            }else if(!mIsOrderDetailCollapsing && !mIsOrderDetailExpanding){
                // Expanding needs a downward drag (negative distanceY) beyond the slop that began
                // on the summary or detail area, and a hidden detail panel.
                if(!mIsOrderDetailExpanded && -distanceY > mTouchSlop && mIsFlingStartWithOrderDetail){
                    if(mHasOrderDetail && rlAdditionInfoLay.getVisibility() == View.GONE){
                        expandOrderDetail();
                        PayUbtLogUtilKt.payLogCode("c_s_c_order_expand", "" + mCacheBean.orderInfoModel.orderID,
                                mCacheBean.requestID, "" + mCacheBean.busType);
                    }
                }else{
                    // Returning false leaves the scroll to the view's normal handling.
                    handled = false;
                }
            }
            return handled;
        }
    });

    /**
     * Callback for the payment notice request sent in onActivityCreated.
     */
    private PaySOTPCallback mGetPaymentNoticeInterface = new PaySOTPCallback<PaymentNoticeResponse>() {
        @Override
        public void onSucceed(@NonNull PaymentNoticeResponse response) {
            // The response object is not read; the content comes from
            // mCacheBean.paymentNoticeContent, and an empty one leaves the stub uninflated and
            // both flags untouched.
            if(TextUtils.isEmpty(mCacheBean.paymentNoticeContent)){
                return;
            }
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.includePaymentNoticeLayout);
            includePaymentNoticeViewGroup = (ViewGroup) stub.inflate();
            // The stub sets no inflatedId, so the banner takes the id the click listener checks.
            includePaymentNoticeViewGroup.setId(R.id.includePaymentNoticeLayout);
            includePaymentNoticeViewGroup.setOnClickListener(mOnClickListener);
            TextView tvPaymentNoticeContent = (TextView) includePaymentNoticeViewGroup.findViewById(R.id.tvPaymentNoticeContent);
            ImageView ivPaymentNoticeArrow = (ImageView) includePaymentNoticeViewGroup.findViewById(R.id.ivPaymentNoticeArrow);
            if(tvPaymentNoticeContent == null){
                return;
            }
            boolean isContainN = mCacheBean.paymentNoticeContent.contains("\n");
            // Multi-line notices show only their first line, and isContainN forces the arrow on in
            // the layout listener; e.g. text "A" newline "B" shows "A".
            if(isContainN){
                //多行公告只展示第一行
                tvPaymentNoticeContent.setText(mCacheBean.paymentNoticeContent.substring(0,
                        mCacheBean.paymentNoticeContent.indexOf("\n")));
            }else{
                tvPaymentNoticeContent.setText(mCacheBean.paymentNoticeContent);
            }
            tvPaymentNoticeContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //公告被截断时展示箭头，可点击查看全文
                    double width = tvPaymentNoticeContent.getWidth();
                    // Measures the full notice, not just the shown line. Example: a 300 px view
                    // and text measuring 420 px counts as truncated, so the arrow shows and a
                    // click opens the dialog.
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
            // Marks the banner for onScroll. It drops in now only if the page is at the top;
            // otherwise onScroll shows it when the user scrolls back up.
            isShowPaymentNoticeBanner = true;
            if(paymentNoticeYPosition == 0 && includePaymentNoticeViewGroup != null){
                includePaymentNoticeViewGroup.setVisibility(View.VISIBLE);
                PayTypeFragmentUtil.createNoticeDropAnim(includePaymentNoticeViewGroup, 0,
                        DeviceInfoUtil.dipToPixel(26.0F)).start();
            }
        }

        @Override
        public void onFailed(@Nullable SotpClient.SotpError error) {
            // A failed request disables both the banner and its dialog.
            isShowPaymentNoticeDialog = false;
            isShowPaymentNoticeBanner = false;
        }
    };

    /**
     * Cancel and outside taps are only logged, and only for the currency select dialog.
     */
    @Override
    public void onCanceled(String tag) {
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

    /**
     * Receives the stage pay click from checkStageAndPay.
     */
    public void setOnOperateListener(TakeSpendStagePresenter.OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    /**
     * Loading covers the page scroll view and, when a discount item was clicked, that item's
     * spinner; closeLoading undoes both in reverse order.
     */
    @Override
    public void startLoading() {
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

    /**
     * Face auth passed: the token goes into the cache and the payment is sent again directly, as
     * guarantee or pay by isGurantee, skipping the password step.
     */
    @Override
    public void faceAuthSuccess(@NotNull String faceToken) {
        mCacheBean.faceToken = faceToken;
        sendPayServer(mCacheBean.isGurantee ? BasicUseTypeEnum.Guarantee : BasicUseTypeEnum.Pay,getString(R.string.pay_progress_dialog_content));
    }

    /**
     * Clears the token. A cancel ends silently; a failure shows the FaceVerification-Fail text and
     * closes every half screen on confirm.
     */
    @Override
    public void faceAuthFailedOrCancel(boolean isCancel) {
        mCacheBean.faceToken = "";
        if (!isCancel)
            AlertUtils.showErrorInfo(getActivity(), mCacheBean.getStringFromTextList("31003601-FaceVerification-Fail"),
                    PayResourcesUtilKt.getString(R.string.pay_yes_i_konw), "", new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            PayHalfScreenUtilKt.removeHalfScreenAllFragment(getFragmentManager());
                        }
                    });
    }

    /**
     * Half screens close before the bind prompt, whose confirm reopens the pay-type select dialog.
     */
    @Override
    public void associateWithBankOnError(@Nullable String errorCode, @Nullable String errorMessage) {
        PayHalfScreenUtilKt.removeHalfScreenAllFragment(getFragmentManager());
        associateWithBank(errorCode, errorMessage);

    }

    @Override
    public void clickRecommendThird(@NotNull RecommendViewModel recommendViewModel, boolean clickFromTopDiscount) {
        // The flag stays set only for the selection below, so updateInfoBar marks the discount
        // item checked, then all half screens close.
        mClickFromTopDiscount = clickFromTopDiscount;
        selectRecommendThirdPayType(recommendViewModel);
        PayHalfScreenUtilKt.removeHalfScreenAllFragment(getFragmentManager());
        mClickFromTopDiscount = false;
    }

    /**
     * Selects the pay type behind a discount: 3 expects a card model, 4 a third-pay model, and 128
     * casts payTypeModel to TakeSpendViewModel, so callers must pass that type. Other codes only
     * close the half screens.
     */
    @Override
    public void clickDiscountPayType(@Nullable Integer payType, @Nullable Object payTypeModel, @Nullable PDiscountInformationModel discountModel, boolean clickFromTopDiscount) {
        if (payType == null) return;
        mClickFromTopDiscount = clickFromTopDiscount;
        switch (payType) {
            case 3:
                if (payTypeModel instanceof CreditCardViewItemModel) {
                    onBankSelected((CreditCardViewItemModel) payTypeModel, false, discountModel, false);
                }
                break;
            case 4:
                if (payTypeModel instanceof ThirdPayViewModel) {
                    clickCouponThirdPayHandler((ThirdPayViewModel) payTypeModel, discountModel);
                }
                break;
            case 128:
                clickCouponTakeSpend((TakeSpendViewModel) payTypeModel);
                break;
            default:
                break;
        }
        PayHalfScreenUtilKt.removeHalfScreenAllFragment(getFragmentManager());
        mClickFromTopDiscount = false;
    }

    /**
     * Opens the card half screen for the current card. With needReSetOperate it first copies the
     * selected card into cardViewPageModel and applies the first-order rule to the operate enum.
     */
    private void go2CardHalfFragment(int pageType, boolean needReSetOperate) {
        // Clears any earlier verification number before each open.
        mCacheBean.cardViewPageModel.verifyNo = "";
        if (needReSetOperate) {
            mCacheBean.cardViewPageModel.selectCreditCard = mCacheBean.selectPayInfo.selectCardModel.clone();
            mCacheBean.cardViewPageModel.operateEnum = operateEnum;
            // CardUtil's first-order rule may return a new operate enum; it is then written to the
            // cardViewPageModel card, the selected card and the field, keeping all three equal.
            PayCardOperateEnum newOperateEnum = CardUtil.INSTANCE.updateFirstOrderOperateEnum(mCacheBean, operateEnum);
            if (newOperateEnum != null && newOperateEnum != operateEnum) {
                mCacheBean.cardViewPageModel.selectCreditCard.operateEnum = newOperateEnum;
                mCacheBean.selectPayInfo.selectCardModel.operateEnum = newOperateEnum;
                operateEnum = newOperateEnum;
            }

        }
        CtripDialogHandleEvent removeNotifyCallback = null;
        // Only when the expiry prompt started this flow: the callback clears the prompt's flag and
        // puts back the operate enum saved before switching to UPDATE.
        if (mCardExpireDatePromptViewHolder != null && mCardExpireDatePromptViewHolder.isCardExpireDateOperate()) {
            removeNotifyCallback = new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    mCardExpireDatePromptViewHolder.setCardExpireDateOperate(false);
                    PayCardOperateEnum payCardOperateEnum = mCardExpireDatePromptViewHolder.getOldOperateEnum();
                    updateOperateEnum(payCardOperateEnum);
                    mCacheBean.selectPayInfo.selectCardModel.operateEnum = payCardOperateEnum;
                }
            };
        }
        // Passes the submit button's current text and the success callback to the half screen.
        getOrdianryPayToCardHalfPresenter().go2PayCardHalfFragment(pageType, ctvSubmit.getText().toString(), mPaySuccessCallback, removeNotifyCallback, false);
    }

    private OrdianryPayToCardHalfPresenter getOrdianryPayToCardHalfPresenter() {
        if (mOrdianryPayToCardHalfPresenter == null) {
            // Built once with this fragment in several callback roles plus the bind-card callback.
            mOrdianryPayToCardHalfPresenter = new OrdianryPayToCardHalfPresenter(mContext, this, mCacheBean, this, this, this, mBindCardCallback);
        }
        return mOrdianryPayToCardHalfPresenter;
    }

    private void cardPay(boolean bindHasErrorChecking) {
        // The presenter picks a submit presenter by the error-check flag and submits it; used for
        // non-first card payments.
        getOrdianryPayToCardHalfPresenter().getIPaySubmitPresenter(bindHasErrorChecking).submit();
    }

    /**
     * Light-card path for pay type 2. Returns false for other types, or when the check passes and
     * no SMS page is needed, so the caller continues; returns true when the check fails or when
     * password and SMS verification take over.
     */
    private boolean cardSmsVerifyAndPay() {
        if (mCacheBean.selectPayInfo.selectPayType != 2) {
            return false;
        }
        // A new light-card presenter is built for each call from the current card, while the view
        // role is built once.
        LightCardPaymentPresenter lightCardPaymentPresenter =
                new LightCardPaymentPresenter(mCacheBean.selectPayInfo.selectCardModel, mCacheBean);
        if (mLightPayViewRole == null) {
            mLightPayViewRole = new LightCardPaymentPresenter.ViewRole() {
                @Override
                @Nullable
                public RichVerificationCallback callback() {
                    return mSmsVerifyCallback;
                }

                @Override
                public void pay(boolean lightCardInfoHasChanged) {

                }

                @Override
                public Fragment getFragment() {
                    return PayTypeFragment.this;
                }

                @Override
                public void calcPointAmount() {

                }
            };
        }
        lightCardPaymentPresenter.attachView(mLightPayViewRole);
        // The presenter gets the gift-card flag and the current operate enum before check() runs.
        lightCardPaymentPresenter.setPayType(mGiftCardViewHolder.isUsedGiftCard(), operateEnum);

        boolean isLight = lightCardPaymentPresenter.check();

        // A failed check ends the submit here with true, so submitCardPay goes no further.
        if (!isLight) return true;

        if (!RichVerificationHelper.needJump2SmsVerificationPage(operateEnum, mCacheBean.selectPayInfo.selectCardModel)) {
            return false;
        }

        // Single password verification first; its success opens the SMS verify fragment.
        mPayOrdinaryPasswordPresenter = new PayOrdinaryPasswordPresenter(mCacheBean,
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        go2VerifySmsFragment();
                    }
                });

        mPayOrdinaryPasswordPresenter.setSinglePwdVerification(true);
        mPayOrdinaryPasswordPresenter.exec(this);
        return true;
    }

    /**
     * 提交银行卡支付
     */
    private boolean submitCardPay() {
        // Card submit order: the light-card check, then the card half screen for a new card or one
        // with fields still to fill (re-deriving the operate enum), then a direct card pay. Every
        // pay type 2 returns true.
        if (mCacheBean.selectPayInfo.selectPayType != 2) {
            return false;
        }
        //2、Rich轻支付
        if (cardSmsVerifyAndPay()) {
            return true;
        }
        //3、首次有卡支付-完整绑卡流程
        if (BusinessCardUtil.INSTANCE.isNewCard(operateEnum) || CardUtil.INSTANCE.hasInputItems(mCacheBean.selectPayInfo.selectCardModel)) {
            go2CardHalfFragment(0, true);
            return true;
        }
        //4、非首次有卡支付
        cardPay(false);
        return true;
    }

    private GoToCardBinPresenter getGoToCardBinPresenter() {
        if (mGoToCardBinPresenter == null) {
            // Built once with the discount holder and pay-type bar as they are at first use;
            // mDiscountViewHolder may be null here.
            mGoToCardBinPresenter = new GoToCardBinPresenter(this, mDiscountViewHolder, mCacheBean, this, cibPayType);
        }
        return mGoToCardBinPresenter;
    }

    /**
     * Opens a rules or description half screen. Type 4 and the coupon rule title are fixed here,
     * and the fragment is passed as IGoDescriptionView only when it implements that interface.
     */
    private void go2DescriptionRuleFragment(CtripServiceFragment fragment, String url, boolean isShowNav, boolean isFullScreen, View.OnClickListener onClickListener, boolean isShowCssNav, boolean isFromCouponView, @Nullable Integer agreemenType) {
        if (mPayDescriptionRulePresenter == null) {
            mPayDescriptionRulePresenter = new PayDescriptionRulePresenter(mCacheBean.agreementContents,
                    mCacheBean.busType,
                    mCacheBean.orderInfoModel.orderID,
                    mCacheBean.requestID,
                    mCacheBean.orderInfoModel.payOrderCommModel.getPayToken());
        }

        // Reads mDefaultPayTypePresenter without a null check, so onCreateView must have run; the
        // current discount's notice is passed next to the general Pay-Notice text.
        PDiscountInformationModel discountInformationModel = mDefaultPayTypePresenter.getCurrentDiscountInformationModel();

        String eventCodeNow = mCacheBean.getStringFromTextList("31000101-Pay-Notice");
        String eventCodeMOre = discountInformationModel != null ? discountInformationModel.notice : "";
        if (fragment instanceof IGoDescriptionView) {
            mPayDescriptionRulePresenter.go2DescriptionRuleFragment(fragment, 4, url, isShowNav, (IGoDescriptionView) fragment, isFullScreen, onClickListener, isShowCssNav, isFromCouponView, agreemenType, getString(R.string.pay_copons_rule_title), eventCodeNow, eventCodeMOre);
        } else {
            mPayDescriptionRulePresenter.go2DescriptionRuleFragment(fragment, 4, url, isShowNav, null, isFullScreen, onClickListener, isShowCssNav, isFromCouponView, agreemenType, getString(R.string.pay_copons_rule_title), eventCodeNow, eventCodeMOre);
        }
    }

    /**
     * 模块的提交按钮
     */
    private void submitPay() {
        // Non-card submit. It stops on a maintained third pay, and stops pay type 128 with a toast
        // while the wallet is in use, using pay_not_mixture_toast when text 31000101-52 is empty.
        PayInfoModel payInfoModel = mCacheBean.selectPayInfo;
        //支付方式切换处理
        if(checkPayTypeSwitch(payInfoModel)){
            return;
        }
        //混合支付下不支持该支付方式
        if (mCacheBean.selectPayInfo.selectPayType == 128 && PayUtil.isUsedWallet(mCacheBean)) {
            String copyWriting = mCacheBean.getStringFromTextList("31000101-52");
            final String content = TextUtils.isEmpty(copyWriting) ? getString(R.string.pay_not_mixture_toast) : copyWriting;
            CommonUtil.showToast(content);
            return;
        }
        excuteSubmit(payInfoModel);
    }

    private void updateTotalPayView(PayInfoModel payInfoModel) {
        // Rebuilds the row list only when nothing is selected; a folded list uses needShowPayList,
        // an unfolded one the full supported list.
        if (payInfoModel != null && payInfoModel.selectPayType == 0) {
            if (mCacheBean.isNeedShowMore) {
                setPayLayout(mCacheBean.needShowPayList, mCacheBean.isNeedShowMore);
            } else {
                setPayLayout(mSupportPayTypes, mCacheBean.isNeedShowMore);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a cache bean the rest is skipped; later lifecycle methods also check for this.
        if (mCacheBean == null) {
            PayUbtLogUtilKt.payLogPage("widget_pay_main","mCacheBean is null");
            return;
        }
        // Decor-view post, then a 500 ms delay, then a post again, so the widget log reads the
        // submit button after the first layout.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                PayTypeFragmentUtil.logWidgetPayMain(mCacheBean, ctvSubmit);
                            }
                        });
                    }
                }, 500);
            }
        });

        // Keeps the amount still to pay in step with a positive main order amount; e.g. main 10000
        // with stillNeedToPay 8000 sets it to 10000.
        if (mCacheBean.orderInfoModel.mainOrderAmount.priceValue > 0 && mCacheBean.orderInfoModel.mainOrderAmount.priceValue != mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue) {
            mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue = mCacheBean.orderInfoModel.mainOrderAmount.priceValue;
        }
        // Lets QQPayWorker handle the activity's intent here and again from onNewIntent.
        qqWalletHandlerIntent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mCacheBean == null) {
            return;
        }

        // Records device fingerprint support before any request reads the account model.
        mCacheBean.payUserVerifyInfoModel.getPayAccountInfoModel().setNativeSupportFinger(DeviceInfos.Companion.getInstance().isNativeSupportFinger());
        // No order or order id 0 means no requests at all.
        if (mCacheBean.orderInfoModel == null || mCacheBean.orderInfoModel.orderID == 0) {
            return;
        } else {
            // Order extend is fetched only when payResultModel is set; notice info, account info
            // without a loading dialog and the cash-pay notice are always requested.
            if (mCacheBean.payResultModel != null) {
                PaymentSOTPClient.INSTANCE.sendGetOrderExtend(mCacheBean.orderInfoModel.payOrderCommModel,mCacheBean,orderExtendSuccessCallbcak);
            }
            PaymentSOTPClient.INSTANCE.sendGetPaymentNoticeInfo(mCacheBean, mGetPaymentNoticeInterface,null);

            new PayTypeFramentNetwork((CtripBaseActivity) getActivity(), LogTraceUtil.getLogTraceViewModel(mCacheBean),
                    mCacheBean.ctripPaymentDeviceInfosModel,
                    mCacheBean.payUserVerifyInfoModel.getPayAccountInfoModel(),
                    mCacheBean.orderInfoModel.payOrderCommModel).sendWithoutLoadingGetAccountInfoService();
            sendGetCashPayNoticeService();
        }
    }

    public void onNewIntent() {
        // Public so the host can forward a new intent on to QQPayWorker.
        qqWalletHandlerIntent();
    }

    private void qqWalletHandlerIntent() {
        QQPayWorker.INSTANCE.initHandleIntent(getActivity());
    }

    /**
     * fragment初始化视图和onActivityResult方法均在onResume方法之前调用
     */
    @Override
    public void onResume() {
        super.onResume();
        // The first resume only logs; everything below runs on returns to the page, such as coming
        // back from a third-party app.
        if (mIsFirst) {
            mIsFirst = false;
            PayLogTraceUtil.INSTANCE.logTrace(LogTraceUtil.getLogTraceViewModel(mCacheBean), "o_pay_type_onResume()");
        } else {
            if (mPayTypeFragmentDelegate != null) {
                if (PaymentType.containPayType(mCacheBean.selectPayType, 512)) {
                    mPayTypeFragmentDelegate.onResume();
                }
            }
            //当点击第三方微信或者支付宝支付 并在判断是在微信或者支付宝支付的缓存com.utils.PayUtil类中
            //执拉起操作，则拉起loading层，调用接口查询支付结果
            handleThirdPayCallback();

            // Pay type 8192 may need an H5 result query after the return.
            handleCCBCallBack();

            //关闭第三方支付进度弹窗
            if (shouldDismiss && getFragmentManager() != null) {
                List<Fragment> fragmentList = getFragmentManager().getFragments();
                // Cleared before the scan, so it acts once. A null list returns from onResume and
                // skips the password and points resumes below.
                shouldDismiss = false;
                if (fragmentList == null) return;
                for (Fragment fragment1 : fragmentList) {
                    if (fragment1.getTag() != null && fragment1.getTag().equals("ThirdPayProgressTag") && (fragment1 instanceof DialogFragment)) {
                        ((DialogFragment) fragment1).dismiss();
                    }
                }
            }

            // The password presenter and points panel get their resume calls only on returns, not
            // on the first resume.
            if (mPayOrdinaryPasswordPresenter != null) {
                mPayOrdinaryPasswordPresenter.onResume();
            }
            if (pointViewHolder != null) {
                pointViewHolder.onResume();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the page is shown again a third-pay cancel trace is logged.
            PayUtil.traceThirdPayCancelLog(mCacheBean);
        }

    }

    /**
     * 点击第三方微信或者支付宝支付 并在判断是在微信或者支付宝支付的缓存com.utils.PayUtil类中
     * 执拉起操作就查询支付结果
     */
    private void handleThirdPayCallback() {
        // Logs the success callback, then checks results after 500 ms on the UI thread.
        WeChatLogListener.INSTANCE.successCallBack();
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Outside the isContainsAliPay group, a return from a third-party app with no
                // response yet and a non-zero mThirdPayResult triggers a result query.
                if (!OrdinaryPayThirdUtils.isContainsAliPay(mCacheBean.selectPayType)
                        && PayUtil.IS_FROM_THIRD_PAY
                        && !PayUtil.HAS_THIRD_PAY_RESP && mCacheBean.mThirdPayResult != 0) {
                    // Runs only for the non-isContainsAliPay case above.
                    queryPaymentResult();
                }

                // The cancel trace is logged on every return, whichever branch runs.
                PayUtil.traceThirdPayCancelLog(mCacheBean);

                //如果支付方式是支付宝，AB开启并在handleSucess,handleCancel,handleFail方法回调中没有 请求查询接口，
                // 就在这里请求接口查询校验
                if (OrdinaryPayThirdUtils.isContainsAliPay(mCacheBean.selectPayType)
                        && Objects.equals(mCacheBean.abTestInfo.getRequirePolling(), "B")
                        && (mCacheBean.mThirdPayResult == 4)) {
                    // Inside the isContainsAliPay group, polling variant "B" with mThirdPayResult
                    // 4 also queries.
                    queryPaymentResult();
                }
            }
        }, 500);
    }

    private void queryPaymentResult() {
        // Each call installs a fresh callback that logs o_pay_third_query_pay_result_ plus the
        // result and passes it to handleThirdPayResult; the presenter is told whether the pay type
        // is in the isContainsAliPay group.
        if (tbPresenter == null) {
            tbPresenter = new ThirdBackflowPresenter(this, mCacheBean);
        }
        tbPresenter.setBuCallback(new ThirdBackflowPresenter.BuCallback() {
            @Override
            public void call(int payResult) {
                LogTraceViewModel mLogTraceViewModel = LogTraceUtil.getLogTraceViewModel(mCacheBean);
                if (mLogTraceViewModel != null) {
                    PayLogTraceUtil.INSTANCE.logTrace(mLogTraceViewModel, "o_pay_third_query_pay_result_" + payResult);
                }
                handleThirdPayResult(payResult);
            }
        });
        //判断是否为支付宝
        boolean isAliPay = OrdinaryPayThirdUtils.isContainsAliPay(mCacheBean.selectPayType);
        tbPresenter.queryPayResult(isAliPay);
    }

    private void handleCCBCallBack() {

        // For pay type 8192 the activity's mShouldCheck flag is cleared before the query, so one
        // flag gives one H5 result query; the host must be a CtripPayBaseActivity.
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
            // Saves the activity's soft input mode so the back-stack listener can restore it, then
            // sets 3, SOFT_INPUT_STATE_ALWAYS_HIDDEN.
            final int cachedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
            getActivity().getWindow().setSoftInputMode(3);
            //根据栈顶的fragment改变softinputmode
            mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if(getActivity() == null || getFragmentManager() == null)
                        return;
                    // Fewer than one back-stack entry leaves the mode as it is.
                    int backStackEntryCount = ((CtripBaseActivity)mContext).getSupportFragmentManager().getBackStackEntryCount();
                    if(backStackEntryCount < 1)
                        return;
                    // The top entry's name is looked up as a fragment tag, so this relies on
                    // entries being named after their fragment tags.
                    FragmentManager.BackStackEntry entry = ((CtripBaseActivity)mContext).getSupportFragmentManager().getBackStackEntryAt(backStackEntryCount - 1);
                    Fragment fragment = getFragmentManager().findFragmentByTag(entry.getName());
                    handleFragmentStackChange(fragment,cachedSoftInputMode);
                }
            };
            getFragmentManager().addOnBackStackChangedListener(mBackStackChangedListener);
            mTouchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        }


        // Inflated without a parent; the wrapper container added below becomes the returned view.
        rootView = inflater.inflate(R.layout.pay_type_layout, null);

        // initVariables comes first because it sets mContext, the handler, the supported types and
        // the restriction flag that initViews reads.
        initVariables();

        boolean isAutoPay = isAutoPay();
        // Auto pay with nothing selected defaults to pay type 8, so autoPay below submits that
        // type.
        if (isAutoPay && mCacheBean.selectPayInfo.selectPayType == 0) {
            mCacheBean.selectPayInfo.selectPayType = 8;
        }

        initViews(rootView);

        // Listeners attach after initViews so the views they reference exist.
        registerListeners(rootView);

        // Ensures the discount presenter exists; initViews may already have created it through
        // refreshInfoBarBackground.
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

                    // stageCount -2 shows this alert once the entry animation ends; confirming
                    // sets it to -1 so it does not show again.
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

        if (isAutoPay) {
            // Auto pay starts only after all views and listeners are ready.
            autoPay();
        }

        return containerView;
    }

    private void handleFragmentStackChange(Fragment fragment,int cachedSoftInputMode){
        // Password, SMS, description, card and address screens hide the keyboard and use mode 3;
        // gift card and card bin use 16, SOFT_INPUT_ADJUST_RESIZE, for their inputs; any other
        // fragment gets the saved mode back.
        if(fragment instanceof PayTypeFragment || fragment instanceof PayPasswordFragment || fragment instanceof PayPhoneSetAndVerifyFragment || fragment instanceof RichVerifyHalfFragment ||
                fragment instanceof DescriptionFragment || fragment instanceof PayCardHalfFragment || fragment instanceof PayBillAddressFragment ||
                fragment instanceof  PayBankCardHelpFragment || fragment instanceof  PayMyAccountHelpFragment || fragment instanceof PayCertificationSelectFragemnt) {
            //需要隐藏键盘的fragment
            CtripInputMethodManager.hideSoftInput(getActivity());
            getActivity().getWindow().setSoftInputMode(3);
        } else if(fragment instanceof GiftCardFragment || fragment instanceof CardBinFragment) {
            getActivity().getWindow().setSoftInputMode(16);
        }else{
            getActivity().getWindow().setSoftInputMode(cachedSoftInputMode);
        }
    }


    private void autoPay() {
        submitPay();
    }

    private boolean isAutoPay() {
        // True only when the cache asks for auto pay and nothing or pay type 8 is selected.
        return mCacheBean.isAutoPay && (
                (mCacheBean.selectPayInfo.selectPayType == 0) ||
                        (mCacheBean.selectPayInfo.selectPayType == 8)
        );
    }

    public boolean checkCardAmountLimit() {
        // Checks the currently selected card; the result is also stored in isCardAmountLimited.
        return checkCardAmountLimit(mCacheBean.selectPayInfo.selectCardModel);
    }

    public boolean checkCardAmountLimit(CreditCardViewItemModel creditCardModel) {
        // The stored flag is false for any pay type other than 2; for a card it compares the card
        // limit with the amount still to pay.
        if (mCacheBean.selectPayInfo.selectPayType != 2) {
            isCardAmountLimited = false;
        } else {
            isCardAmountLimited = OrdinaryPayUtil.isCardAmountLimit(creditCardModel, mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue);
        }
        return isCardAmountLimited;
    }

    @Override
    public void onChoiceListener(CreditCardViewItemModel content) {
        // A card without a category is ignored.
        PaymentCardTypeCategoryEnum enumCardType = content.cardTypeCategory;
        if (enumCardType == null) {
            return;
        }
        // Only DC, CCD and CCY categories are taken; the bank list is popped first, then the card
        // is selected as from the list and the half screen opens.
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
            // Defaults are copied before views exist; updateDetaultSelectPayData also decides
            // whether point info must be requested again.
            if(mCacheBean.defaultPayInfo != null){
                updateDetaultSelectPayData(mCacheBean.defaultPayInfo);
            }
            // Reset, then set from the one-card rule when pay is restricted; more than one
            // supported type clears it again.
            isRestrictOneCardNoUsed = false;
            if(mCacheBean.isPayRestrict){
                setIsRestrictOneCardNoUsed();
            }
            if(!CommonUtil.isListEmpty(mCacheBean.supportPayList)){
                mSupportPayTypes=mCacheBean.supportPayList;
                if(mSupportPayTypes.size()>1){
                    isRestrictOneCardNoUsed = false;
                }
            }
        }

        // Computed after the default card is in selectPayInfo.
        checkCardAmountLimit();


    }

    private void setIsRestrictOneCardNoUsed(){
        // True when the one-card rule applies and the user has no used cards.
        isRestrictOneCardNoUsed = isOneCreditAndDebit() && (CommonUtil.isListEmpty(mCacheBean.bankListOfUsed));
    }

    private boolean isOneCreditAndDebit(){
        boolean isRestrictCreditCardNoUsed = false;
        boolean isRestrictDebitCardNoUsed = false;
        if(mCacheBean != null){
            // Without a cache bean there is no restriction.
            isRestrictCreditCardNoUsed = PayUtil.isRestrictOneCard(true,mCacheBean); //限制单张信用卡
            isRestrictDebitCardNoUsed = PayUtil.isRestrictOneCard(false,mCacheBean); //限制单张借记卡
        }else{
            return false;
        }

        boolean isUniqueClickPayType = false;

                // True when credit is restricted and type 2 is unsupported, or debit is restricted
                // and type 1 is unsupported; either pair alone is enough.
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


    /**
     * Builds the body of a custom dialog for its tag; unknown tags get null. A null tag would
     * throw on the first equals.
     */
    @Override
    public View getCustomerView(String tag) {

        if(tag.equals("cash_pay_notice")){
            PayNoticeDialog payNoticeDialog = new PayNoticeDialog(getActivity());
            // 200 dp high, centred, with 15 dp side margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(200), Gravity.CENTER);
            params.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
            params.rightMargin = DeviceInfoUtil.getPixelFromDip(15);
            payNoticeDialog.setLayoutParams(params);
            payNoticeDialog.setOnSubmitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm submits offline pay, type 16, through the password step.
                    sendVeryfyPayInfo(false, 16);

                }
            });
            payNoticeDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only removes this dialog.
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(), "cash_pay_notice");
                }
            });

            SpannableString cashNotice = new SpannableString(mCacheBean.cashPayNotice);
            // The whole notice gets the pay_text_14_666666 style; DP_7 is used for both padding
            // arguments.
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


            // Three spans over prefix, amount and postfix; e.g. a 5-char prefix and " 300 " cover
            // [0,5), [5,10) and [10, 10 + postfix length).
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
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(180), Gravity.CENTER);
            params.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
            params.rightMargin = DeviceInfoUtil.getPixelFromDip(15);
            payNoticeDialog.setLayoutParams(params);
            payNoticeDialog.setNoticeContent(integralPayNotice);
            payNoticeDialog.setDialogTitle("积分担保");
            payNoticeDialog.setSubmitBtnText("确认使用积分担保");
            payNoticeDialog.setOnSubmitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm submits pay type 128 through the password step.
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
                    // Saves the chosen currency, logs the current foreignCardFee, applies the
                    // computed fee when above 0, pays, then closes this dialog.
                    mCacheBean.paymentRateInfoModel.currencySelect = payCurrencySelectDialog.getSelectCurrency();
                    PayLogTraceUtil.logTrace("o_pay_card_foreign_fee_add", Pair.create("foreignCardFee", mCacheBean.foreignCardFee.priceValue + ""));
                    if (fee > 0) {
                        mCacheBean.foreignCardFee.priceValue = fee;
                    }
                    pay();
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(), "currency_select_notice");
                }
            });
            // The dialog text uses the display settings, the charge rate and the fee computed by
            // refreshInfoBarTopTip.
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
            // Built fresh on each request, with this fragment as callbacks and
            // mPayTypeSelectListener for item clicks.
            return new PayTypeSelectDialogCreator(this, mCacheBean, this, mPayTypeSelectListener).createPayTypeSelectDialog("paytype_select");
        } else if ("paytype_select_without_anim".equals(tag)) {
            return new PayTypeSelectDialogCreator(this, mCacheBean, this, mPayTypeSelectListener).createPayTypeSelectDialog("paytype_select_without_anim", false, true);
        } else if ("thirdpay_giftcard_notice".equals(tag)) {
            // Returns the dialog prepared in showThirdPayWithGiftCardNotice.
            return mThirdPayWithGiftCardDialog;
        } else if ("payment_notice".equals(tag)) {
            // Shows the full notice text that the banner cut to one line.
            PayPaymentNoticeDialog payPaymentNoticeDialog = new PayPaymentNoticeDialog(getContext(), getFragmentManager(), "payment_notice");
            payPaymentNoticeDialog.setTvPaymentNoticeContent(mCacheBean.paymentNoticeContent);
            return payPaymentNoticeDialog;
        }
        return null;
    }

    private boolean isInterceptThirdReSubmitToNonBankCard(int payType) {
        // Card tags 1 and 2 are never intercepted; any other tag asks PayReSubmitUtil.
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
        // A null card does nothing. The limit flag is refreshed before the bar redraw reads it.
        if (cardInfo != null) {

            checkCardAmountLimit(cardInfo);
            PaymentCardTypeCategoryEnum cardTypeCategoryEnum = cardInfo.cardTypeCategory;
            PayInfoModel mPayInfoModel = new PayInfoModel();
            // A card without a category keeps the default pay type in the new model and its
            // operate enum unchanged.
            if (null != cardTypeCategoryEnum) {
                mPayInfoModel.selectPayType = 2;
                // Bit 0 of cardStatusBitMap marks a saved card: 5 (binary 101) has it, so NORMAL
                // and GOINGEXPIRED give CHECK and EXPIRED gives UPDATE; 4 (binary 100) lacks it
                // and gives ADD.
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

                // The one-card restriction overrides the above with ADD.
                if(isRestrictOneCardNoUsed){
                    updateOperateEnum(PayCardOperateEnum.ADD);
                }
            }

            // The enum is set before updateSelectPayData because that call copies it into the
            // selected card model.
            mPayInfoModel.selectCardModel = cardInfo.clone();
            mPayInfoModel.brandId = cardInfo.brandId;
            updateSelectPayData(mPayInfoModel);

            updateInfoBar(mPayInfoModel);
            // The half screen opens 500 ms later only when asked and the points panel is not on
            // screen.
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

    private void updateInfoBar(PayInfoModel mPayInfoModel) {
        // Marks the clicked discount item checked only while a discount click is running, then
        // redraws without detail list and without a background refresh.
        if (mClickFromTopDiscount) {
            if (mDiscountViewHolder != null) {
                mDiscountViewHolder.setClickedItemViewChecked(true);
            }
        }

        updateInfoBar(mPayInfoModel, false, false);
    }//是否总超限额


    /**
     * 支付列表界面刷新（包括从其他界面返回后）
     *
     * @param isRefreshBg 是否需要刷新背景，其为true时刷新背景；为false时不刷新；
     */
    private void updateInfoBar(PayInfoModel selectPayInfoModel, boolean showDetailList, boolean isRefreshBg) {
        // Type 0 shows the list; any other type shows the bar with top and bottom tips, then the
        // card, take-spend or plain submit state.
        if (selectPayInfoModel != null && selectPayInfoModel.selectPayType != 0) {
            llPayTypeParent.setVisibility(View.GONE);
            llSelectedPayType.setVisibility(View.VISIBLE);
            ctvSubmit.setVisibility(View.VISIBLE);
            if (viewTakeSpend != null) viewTakeSpend.setVisibility(View.GONE);
            if (llpointLayout != null) llpointLayout.setVisibility(View.GONE);
            cibPayType.refreshView(selectPayInfoModel, mCacheBean, false);
            updatePayTypeItem();
            cibPayType.setIconLayoutType(4096);
            // The top tip also sets fee, which the currency dialog and card submit read later.
            refreshInfoBarTopTip(selectPayInfoModel);
            // Must run before refreshInfoBarBackground, which reads the wallet fields it sets.
            refreshInfoBarBottomTip(selectPayInfoModel);
            if (selectPayInfoModel.selectPayType == 512) {
                handleTakeSpendView();
                if (mCacheBean.takeSpendViewModel.canActivate)
                    showTakeSpendAgreement(true);
                else
                    showTakeSpendAgreement(false);
            } else {
                // Submit is re-enabled for every type other than 512; the card branch below may
                // disable it again.
                ctvSubmit.setEnabled(true);
                showTakeSpendAgreement(false);
            }
            refreshInfoBarBackground(selectPayInfoModel, isRefreshBg);

            // A limited card or a non-card type drops the points and expiry views.
            if (selectPayInfoModel.selectPayType != 2 || isCardAmountLimited) {
                if (pointViewHolder != null)
                    pointViewHolder.setCardModel(null);
                if (mCardExpireDatePromptViewHolder != null)
                    mCardExpireDatePromptViewHolder.hideCardExpireDateView();
            } else if (selectPayInfoModel.selectCardModel.isFlashTravelCard()
                    && selectPayInfoModel.selectCardModel.isBalanceNotEnough(mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue)) {
                // A flash travel card whose balance cannot cover the amount still to pay disables
                // submit.
                ctvSubmit.setEnabled(false);
            } else {
                // A usable card clears the global SMS reference and shows its expiry and points
                // views.
                mCacheBean.globalSmsReferenceId = "";
                handleExpiredView(selectPayInfoModel.selectCardModel);
                handlePointView(selectPayInfoModel.selectCardModel, isRefreshBg);
            }

        } else {
            llPayTypeParent.setVisibility(View.VISIBLE);
            llSelectedPayType.setVisibility(View.GONE);
            ctvSubmit.setVisibility(View.GONE);
            if (viewTakeSpend != null) viewTakeSpend.setVisibility(View.GONE);
            // The list state refreshes the discount holder only.
            refreshDiscountView(isRefreshBg);
        }
        // The bottom logo follows the selection in both states.
        updateBottomLogo(selectPayInfoModel);
    }

    /**
     *
     * 卡快过期要求
     * @param model
     */
    public void handleExpiredView(CreditCardViewItemModel model) {
        // Shown only for a going-expired card in CHECK mode; any other card hides the prompt.
        if (model != null && model.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.GOINGEXPIRED && operateEnum == PayCardOperateEnum.CHECK) {
            if (mCardExpireDatePromptViewHolder == null) {
                mCardExpireDatePromptViewHolder = new CardExpireDatePromptViewHolder(rootView, getContext(), new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        // The prompt's action saves the old enum, switches to UPDATE and opens the
                        // card half screen, which then gets the callback to restore it.
                        mCardExpireDatePromptViewHolder.setCardExpireDateOperate(true);// 发出了快过期的要求
                        mCardExpireDatePromptViewHolder.setOldOperateEnum(operateEnum);
                        updateOperateEnum(PayCardOperateEnum.UPDATE);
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
        // A saved card switches to UPDATE and a new one to ADD, and the card half screen opens
        // again with the enum re-derived.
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
        // The enum goes to both the selected card and the field before the half screen opens.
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
        // No discount holder, nothing to refresh.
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
        // When type 12 is the only supported type and take-spend cannot be used, the submit button
        // is hidden as well.
        if (PayUtil.supportOnly(mCacheBean.supportPayList, 12) &&
                (mCacheBean.isTakeSpendSwitch || !takeSpendUnUseInfo.isCanUse)) {
            ctvSubmit.setVisibility(View.GONE);
        }

        // Switch on or not usable hides the stage view and clears the grid data, and disables
        // submit.
        if (mCacheBean.isTakeSpendSwitch || !takeSpendUnUseInfo.isCanUse) {// 开关关了或白条不能使用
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
                updateTakeSpendStageLayout(mCacheBean.stageInfoModel.stageInformationList);
            }
        }
    }



    /**
     * 选择支付方式返回，更新支付方式数据和展示；
     */
    public void updateSelectPayData(@NotNull PayInfoModel selectPayInfo) {
        // The default copy runs first; the expiry flag is cleared so an old prompt does not
        // restore a stale enum.
        updateDetaultSelectPayData(selectPayInfo);
        if (mCardExpireDatePromptViewHolder != null)
            mCardExpireDatePromptViewHolder.setCardExpireDateOperate(false);

        if (mCacheBean.selectPayInfo.selectPayType == 512) {// 选择白条，则需要拉取分期信息
            // Selecting 512 makes the next stage load start over from the current stage count.
            mCacheBean.stageInfoModel.hasLoadedStageAgo = false;// 重新加载分期信息
            mCacheBean.stageInfoModel.isFirstLoad = true;// 如果为false，updateTakeSpendStageLayout方法就接着上次的结果更新分期视图了
            mCacheBean.takeSpendViewModel.takeSpendStageCount = mCacheBean.stageCount;
            initTakeSpendTemporaryRaiseView();
        } else {
            // Any other type hides the raise row.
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
            // Compares the old selection with the new one, so it must run before the fields are
            // overwritten.
            isNeedRequestPointInfo(model);

            mCacheBean.selectPayInfo.selectPayType = model.selectPayType;
            mCacheBean.selectPayInfo.selectCardModel = model.selectCardModel;
            if (mCacheBean.selectPayInfo.selectCardModel != null) {
                CostAmount.Companion.getInstance().cardStatusBitMap(mCacheBean.selectPayInfo.selectCardModel.cardStatusBitMap);
                // The card takes the fragment's current operate enum, and its new-card flag
                // follows from it.
                mCacheBean.selectPayInfo.selectCardModel.operateEnum = operateEnum;
                mCacheBean.selectPayInfo.selectCardModel.isNewCard = BusinessCardUtil.INSTANCE.isNewCard(operateEnum);
            }
            mCacheBean.selectPayInfo.brandId = model.brandId;
        }
        // CostAmount always gets the final selectPayType, even for a null model.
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
        // A different type, or type 2 with a different cardInfoId (e.g. 11 then 12), asks the
        // points panel to fetch again; the same card leaves it alone.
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
        // Tip order for a card: maintenance, then amount limit, then overseas fee, then the
        // white-list restriction when none of those applies.
        boolean isShowTip = false;
        String tip_res = null;
        int drawableId = 0;
        boolean isRestrictTip = false;
        // fee is reset on every refresh and set only by the overseas branch.
        fee = 0;
        if (selectModel != null) {
            if (selectModel.selectPayType == 2 && selectModel.selectCardModel != null) {
                if (selectModel.selectCardModel.isCardSwitch) {// 银行卡今日维护
                    isShowTip = true;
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
                        // The {0} in text 31000101-17 becomes the currency sign plus the card's
                        // limit for display.
                        tip_res = mCacheBean.getStringFromTextList("31000101-17").replace("{0}", getString(R.string.pay_rmb) + mCacheBean.selectPayInfo.selectCardModel.maxPayLimitAmount.getPriceValueForDisplay());
                    }
                    drawableId = R.raw.pay_consume_limit;
                    isRestrictTip = true;
                } else if (selectModel.selectCardModel.isOverSea && selectModel.selectCardModel.isHaveForeignCardCharge && mCacheBean.foreignCardCharge > 0 && getForeignCardFee() > 0) {
                    fee = getForeignCardFee();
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
        if (!isShowTip || TextUtils.isEmpty(tip_res)) {
            hideIsRestrictView();
            hideRestrictView();
        } else {
            // Restriction tips use the stub view when inflation gives all three views; otherwise,
            // and for the maintenance tip, the plain text view is used.
            if (isRestrictTip) {
                inflateRestrictView();
                if (mRestrictView != null && mSVGRestrictView != null && mTvRestrictView != null) {
                    mRestrictView.setVisibility(View.VISIBLE);
                    mTvRestrictView.setText(tip_res);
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
            // Clears the text as well as hiding the view.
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
            // Checks the line count once, just before the next draw: more than one line aligns
            // left, one line centres.
            mIsRestrictView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mIsRestrictView.getViewTreeObserver().removeOnPreDrawListener(this);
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
        // Only with the coupon text view and the presenter present; the divider is always hidden.
        if (mCouponTipTv != null) {
            if (mDefaultPayTypePresenter != null) {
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
        // No supported discount keys gives null.
        String supportDiscountType = DiscountUtils.INSTANCE.getSupportDiscountKeys(mCacheBean);
        PDiscountInformationModel showCouponModel = null;
        long amount = 0;
        if (!TextUtils.isEmpty(supportDiscountType)) {
            if (needSeparate) {
                // needSeparate uses the amount still to pay; otherwise Long.MAX_VALUE is passed as
                // the amount.
                amount = mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue;

            } else {
                amount = Long.MAX_VALUE;
            }
            showCouponModel = CouponsUtilKt.getFirstSupportDiscount(mCacheBean.discountInfoList, amount, supportDiscountType);
        }
        return showCouponModel;
    }

    private void initDefaultPayTypePresenter() {
        // Kept once created; the coupon tip views must already be found.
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

        // Computes whether a discount tip shows, then the notice and discount views; the style
        // depends on the pay type.
        initDefaultPayTypePresenter();
        boolean isShowDiscountTip = mDefaultPayTypePresenter.showDiscountTipHandler(selectPayInfoModel.selectPayType, isRefreshBg);
        // Passes the negated wallet flag and the text from refreshInfoBarBottomTip.
        showPayNoticeView(!isShowWalletInstr, walletInStr);
        refreshDiscountView(isRefreshBg);
        // Cards and a visible stage view use the active style; other types, or 512 without a
        // visible stage view, use the default state.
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
        // Hiding clears both lines; showing picks the accent line for a new card and the plain one
        // otherwise.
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
        // Nothing happens while the tip text is hidden.
        if (mDefaultPayTypePresenter != null) {
            if (mCouponTipTv == null || mCouponTipTv.getVisibility() != View.VISIBLE) {
                return;
            }
            // The DISCOUNT_UNAVAILABLE tag picks the greyed styles 4 or 3; otherwise the active
            // styles 2 or 1.
            Object event = mCouponTipTv.getTag();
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
    }//优惠明细异色分隔线

    // 样式只在已有tag且与当前样式不同时才更新
    private void setCouponTipStyle(byte tipType) {
        // initPayTypeItem seeds the tag with 1, so the first call asking for style 1 changes
        // nothing.
        if(mCouponTipParent.getTag() !=null){
            if (((Byte) mCouponTipParent.getTag()).byteValue() == tipType) {
                return;
            }
            // Styles 2 and 4 use a rounded background and DP_5 margins; 1 and 3 use a flat colour
            // and no margins; 4 and any value other than 1 and 2 grey the text.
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

            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mCouponTipParent.getLayoutParams();
            layoutParams.setMargins(padding,0,padding,padding);
            // The new style is stored for the repeat check.
            mCouponTipParent.setTag(Byte.valueOf(tipType));
        }
    }

    private void refreshInfoBarBottomTip(PayInfoModel payInfoModel) {
        // Reset on each redraw, and false when the bar is hidden or there is no model.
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
        // Only a third pay with travel money used gets the text: {0} becomes the decimal amount,
        // followed by display setting 12.
        if (mCacheBean.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee() > 0
                && OrdinaryPayThirdUtils.isThirdPay(payInfoModel)) {
            walletInStr = mCacheBean.getStringFromTextList("31000101-11").replace("{0}",PayAmountUtilsKt.toDecimalString(mCacheBean.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee())) + mCacheBean.getStringFromPayDisplaySettings(12);
        }

        if (!TextUtils.isEmpty(walletInStr)) {
            isShowWalletInstr = true;
        } else {
            isShowWalletInstr = false;
        }
    }

    private void showPayNoticeView(boolean isSelectedThirdPay,String guideDesc) {
        if(payNoticeViewHolder == null){
            payNoticeViewHolder = new PayNoticeViewHolder(payTypeContentScrollView,getContext());
        }

        PDiscountInformationModel pDiscountInformationModel = null;
        if(mDefaultPayTypePresenter != null){
            pDiscountInformationModel = mDefaultPayTypePresenter.getCurrentDiscountInformationModel();
        }
        // The notice is capped at four lines.
        payNoticeViewHolder.setMaxLines(4);
        payNoticeViewHolder.showPayNoticeView(isSelectedThirdPay,guideDesc, pDiscountInformationModel,getFragmentManager(),
                mCacheBean.getStringFromTextList("31000101-Pay-Notice"),mCacheBean.getStringFromTextList("31000101-Wallet-Instruction"));
    }

    private void changeLastViewYPosition(final View lastView) {
        // Runs only while the keyboard is shown and a bottom input area exists.
        if (!mIsKeyboardShown || mBottomView == null) {
            return;
        }
        if (mBottomView instanceof CtripKeyboardEditText) {
            CtripKeyboardEditText textView = (CtripKeyboardEditText) mBottomView;
            // The custom keyboard is skipped.
            if (textView.isUseCtripKeyBoard()) {
                return;
            }
        }
        // Example: summary 120 px, visible banner 40 px gives scrollY 160; at page scroll 30 the
        // extra scroll is 130. Without a banner it is 120 − 30 − 30 = 60.
        if (lastView != null && mBottomView instanceof ViewGroup) {
            int scrollNoNotice = llOrderSummaryTV.getMeasuredHeight();
            int scrollWithNotice = 0;
            if(includePaymentNoticeViewGroup != null){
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
            final int otherSubScrollY = scrollY - payTypeContentScrollView.getScrollY();

            LogUtil.d("TTTAG:otherInput scrollNoNotice= "+scrollNoNotice+" scrollWithNotice= "+scrollWithNotice+" scrollY= "+scrollY+" otherSubScrollY= "+ otherSubScrollY);

            // For a field inside the bottom area: with submit bottom 1500, view height 900, scroll
            // 30 and 10 dp as 30 px, y = 600, and the page scrolls by max(600, 130).
            if (PayTypeFragmentUtil.isChildOfAnotherView(lastView, mBottomView)) {
                //延时滚动到指定位置
                payTypeContentScrollView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        int submitY = ctvSubmit.getBottom();
                        if (submitY > 0) {
                            int y = submitY - payTypeContentScrollView.getHeight() - payTypeContentScrollView.getScrollY() + DeviceInfoUtil.getPixelFromDip(10.0F);
                            if (y > 0){
                                LogUtil.d("TTTAG:submitPay submitY= "+submitY + " y= "+y);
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

    private void initViews(View view) {
        // CHECK is set before any selection data is copied, so the default card gets a defined
        // operate enum.
        updateOperateEnum(PayCardOperateEnum.CHECK);
        ctvTitle = (CtripTitleView)view.findViewById(R.id.creditcard_title);
        ctvTitle.setLeftButtonIconfontColor(PayResourcesUtilKt.getColor(R.color.pay_color_333333));

        // Main page scroll view; it reports scrolling to onScroll, shows loading, and can
        // intercept touches for the points panel.
        payTypeContentScrollView = (PayTypeContentScrollView) view.findViewById(R.id.creditcard_scroll_new);
        includeTopCommonPriceContainer = view.findViewById(R.id.includeTopCommonPriceContainer);
        tvTopTotalPrice = (TextView) includeTopCommonPriceContainer.findViewById(R.id.tvTotalPrice);
        tvTopSlavePrice = (TextView) includeTopCommonPriceContainer.findViewById(R.id.tvSlavePrice);
        llTopAdditionInfoArrow = (LinearLayout) includeTopCommonPriceContainer.findViewById(R.id.llAddtionInfoShow);
        tvTopAdditionInfoArrow = (TextView) includeTopCommonPriceContainer.findViewById(R.id.tvAddtionInfoShow);
        svgTopAdditionInfoArrow = (SVGImageView) includeTopCommonPriceContainer.findViewById(R.id.svgAddtionInfoShow);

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
        // Needs the detail views found just above.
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

        // Must run before initDefaultPayInfoLayout and setPayLayout, which read the gift card
        // holder.
        initGiftCard(view);
        ctvSubmit = (CtripTextView) view.findViewById(R.id.ctvSubmit);
        //下部展示 优惠明显的ViewHolder
        pointLayout = (PayTypePointInfoView) Views.findViewById(rootView, R.id.layout_pay_type_info_area_point_b);
        llpointLayout = Views.findViewById(rootView, R.id.pay_ll_type_info_area_point);


        // Registers the submit button with the shared CostAmount together with currency, amount,
        // guarantee and activation flags.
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
        // Needs the bar, submit button and list views found above.
        initDefaultPayInfoLayout();
        // Hotel guarantee orders tag the submit button and retitle the page.
        if (PayUtil.isBU_Hotel(mCacheBean.busType) && mCacheBean.isGurantee) {
            ctvSubmit.setTag(R.string.hotel_order_assure);
            ctvTitle.setTitleText(R.string.guarantee_type);
        }
        initBaiduWalletDisplay();

        // Dividers, arrows, link texts and submit button all take colours and styles from
        // CodeBasedThemeHelper.
        int blueStyleId = CodeBasedThemeHelper.getResId(5);
        vBankListLineBlue.setBackgroundResource(blueStyleId);
        Views.findViewById(view, R.id.view_pay_desc_divider).setBackgroundResource(blueStyleId);
        Views.findViewById(view, R.id.view_pay_desc_security_divider).setBackgroundResource(blueStyleId);
        svgTopAdditionInfoArrow.setSvgPaintColor(PayResourcesUtilKt.getColor(blueStyleId));
        svgTopAdditionInfoArrow.setSvgSrc(R.raw.pay_btn_arrow_blue_down_svg, getContext());
        svgAdditionInfoArrow.setSvgPaintColor(PayResourcesUtilKt.getColor(blueStyleId));
        svgAdditionInfoArrow.setSvgSrc(R.raw.pay_btn_arrow_blue_down_svg, getContext());
        ctvSubmit.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId());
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

                if (needReload) {
                    // A reload resets the stage flags so the next redraw fetches stages for the
                    // new amount.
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
                // The gift card page can reload the whole activity or finish the payment itself.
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
        // Pay type 256 in the supportPayType bits plus non-empty content shows the row; otherwise
        // it is hidden.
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

        // Maps the recommended category to a pay type; 12 to 512 reloads stages only when
        // switching from another type.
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

            // An unknown category is logged and the selection stays unchanged.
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
        // Seeds the style tag that setCouponTipStyle(byte) compares against.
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
        // Shown only with the switch off, 512 selected and a raise possible; this method never
        // hides the row.
        if (!mCacheBean.isTakeSpendSwitch && mCacheBean.selectPayInfo != null && mCacheBean.selectPayInfo.selectPayType == 512) {
            if (informationModel != null && PayTakeSendUtil.isTakeSpendCanTemporyRaise(informationModel)) {
                isTempRaiseTakeSpend = true;
            }
        }
        if (isTempRaiseTakeSpend) {
            mTakeSpendRaiseView.setVisibility(View.VISIBLE);
            mTakeSpendRaiseView.setBackgroundColor(getResources().getColor(R.color.pay_color_F2FBF8));
            // 10 dp left padding in pixels.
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
        // Fixed once; a single fixed type cannot be changed.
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

        // Refreshes the limit flag before the dim check below.
        checkCardAmountLimit();

        CreditCardViewItemModel cardModel = mCacheBean.selectPayInfo.selectCardModel;
        if (mCacheBean.selectPayInfo.selectPayType == 2 && cardModel != null
                && cardModel.isFlashTravelCard() && !isCardAmountLimited
                && cardModel.isBalanceNotEnough(mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue)) {
            // A flash travel card that cannot cover the amount is dimmed.
            cibPayType.setPayTypeChoiceAlpha(true);
        } else {
            cibPayType.setPayTypeChoiceAlpha(false);
        }
    }

    private boolean isNoChange() {
        // A single card type depends on the restriction flag; any other single type cannot change;
        // more than one type can.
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
        // A default selection shows the bar; a card goes through onBankSelected, other types
        // through updateInfoBar.
        if (mCacheBean.selectPayInfo.selectPayType != 0) {
            String brandId = mCacheBean.selectPayInfo.brandId;
            if (!TextUtils.isEmpty(brandId)) {
                PayUbtLogUtilKt.paySelectcardLogTrace("o_pay_default_paytype", brandId, mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "");
            } else {
                PayUbtLogUtilKt.paySelectcardLogTrace("o_pay_default_paytype", "", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.busType + "");
            }
            llSelectedPayType.setVisibility(View.VISIBLE);
            ctvSubmit.setVisibility(View.VISIBLE);
            llPayTypeParent.setVisibility(View.GONE);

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
            // No default selection builds the row list.
            refreshPayLayout();

            // A restricted, non-black-listed order shows the restriction tip over the list.
            if (mCacheBean.isPayRestrict) {
                if (!mCacheBean.isPayRestrictBlack) {
                    if (llPayTypeParent.getVisibility() == View.VISIBLE) {
                        inflateRestrictView();
                        if (mRestrictView != null && mSVGRestrictView != null && mTvRestrictView != null) {
                            mRestrictView.setVisibility(View.VISIBLE);
                            mTvRestrictView.setText(getString(R.string.pay_type_limited_hint));
                            mSVGRestrictView.setSvgSrc(R.raw.pay_bank_limit, getContext());
                            mSVGRestrictView.setSvgPaintColor(PayResourcesUtilKt.getColor(R.color.pay_color_979797));
                            hideIsRestrictView();
                        } else {
                            mIsRestrictView.setVisibility(View.VISIBLE);
                            // The fallback tip gets text only when not all supported types are
                            // bank cards.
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
            // Example flag 40 (binary 101000): 40 >> 5 is 1, so the name is blanked unless SMS
            // verification with take-spend is supported.
            viewTakeSpend.updateUserName("");
        } else {
            viewTakeSpend.updateUserName(PayResourcesUtilKt.getString(R.string.pay_takespend_account, mCacheBean.stageInfoModel.userName));
        }
        viewTakeSpend.showProtocolAndUserName();
        List<StageInfoWarpModel> stages = TakeSpendUtils.makeStages(stageList);
        // No stages shows the error state and disables submit.
        if (CommonUtil.isListEmpty(stages)) {
            viewTakeSpend.error();
            ctvSubmit.setEnabled(false);
        } else {
            StageInfoWarpModel warpModel = null;
            for (StageInfoWarpModel model : stages) {
                // The first stage whose status has bit 0 set is selected; none selected disables
                // submit.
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

            if (warpModel == null) {
                ctvSubmit.setEnabled(false);
            }
            viewTakeSpend.setRepayStatement(warpModel);

            viewTakeSpend.showStage(stages);

            updateTakeSpendCouponView(viewTakeSpend);
        }
    }

    private void updateTakeSpendCouponView(final ITakeSpendCouponView view) {
        final List coupons = mCacheBean.stageInfoModel.allCoupons;
        // Reset to 0 first, so a failed parse or no cash coupon leaves 0.
        CostAmount.Companion.getInstance().takeSpendcouponAmount(0);
        if (!CommonUtil.isListEmpty(coupons)) {
            String couponTipStr;
            if (mCacheBean.stageInfoModel.fetchSelectedCoupon() == null) {
                couponTipStr = PayResourcesUtilKt.getString(R.string.pay_take_spend_coupons_to_select, coupons.size());
            } else {
                couponTipStr = mCacheBean.stageInfoModel.fetchSelectedCoupon().activityTitle;
                if ("CASH_COUPON".equals(mCacheBean.stageInfoModel.fetchSelectedCoupon().activityType)) {
                    try {
                        // The coupon value is multiplied by 100; "12.5" gives 1250. A parse error
                        // is logged and leaves 0.
                        BigDecimal cashCoupon = new BigDecimal(mCacheBean.stageInfoModel.fetchSelectedCoupon().value);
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
                                    // A different coupon is assigned and stages reload; the same
                                    // coupon does nothing. Both return true.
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
                                    // Checking the no-coupon box clears a selected coupon and
                                    // reloads.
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
                    // Applies the recommended coupon and reloads.
                    mCacheBean.stageInfoModel.assignCoupons(mCacheBean.stageInfoModel.recommendCouponInfoModel);
                    mCacheBean.changeTerm = "COUPON";
                    loadTakeSpendStage();
                }
            };
            boolean isSame2RecommendCouponInfo = false;
            FncCouponInfoModel selectedCoupon = mCacheBean.stageInfoModel.fetchSelectedCoupon();
            if (selectedCoupon != null) {
                // The recommend button shows only when the recommended coupon differs from the
                // selected one.
                isSame2RecommendCouponInfo = mCacheBean.stageInfoModel.recommendCouponInfoModel == null || TextUtils.equals(mCacheBean.stageInfoModel.recommendCouponInfoModel.couponNo, selectedCoupon.couponNo);
            } else if (mCacheBean.stageInfoModel.recommendCouponInfoModel == null) {
                isSame2RecommendCouponInfo = true;
            }
            String recommendContent = PayResourcesUtilKt.getString(R.string.pay_take_spend_recommend_title, mCacheBean.stageInfoModel.recommendCouponInfoModel == null
                    ? "" : mCacheBean.stageInfoModel.recommendCouponInfoModel.getRecommendContent(mCacheBean.stageInfoModel.recommendCouponInfoModel.activityName));
            CharSequence couponTitle = TakeSpendUtils.getCouponTitle(mCacheBean.getStringFromTextList("31000102-LoanPay-Discount-Title"));

            CharSequence selectedContent = new CharsHelper.MultiSpanBuilder().appendAppearance("已选：", R.style.pay_text_14_999999).appendAppearance(couponTipStr, R.style.pay_text_14_ee6724).build();
            view.setFreeCoupon(couponTitle, mCacheBean.stageInfoModel.fetchSelectedCoupon() == null ? couponTipStr : selectedContent,
                    recommendContent, PayResourcesUtilKt.getString(R.string.pay_take_spend_recommend_use),
                    selectCouponListener, recommendCouponListener, !isSame2RecommendCouponInfo);
        } else {
            // No coupons hides the coupon row.
            if (view.getFreeCouponView() != null) {
                view.getFreeCouponView().setVisibility(View.GONE);
            }
        }
    }

    private void registerAdditionInfoScrollListener() {
        if (mHasOrderDetail) {
            scAdditionInfoLay.setScrollViewListener(new OrderDetailScrollView.ScrollViewListener() {

                @Override
                public void onScrollChanged(OrderDetailScrollView scrollView, int x, int y, int oldx, int oldy) {
                    View lastChild = scrollView.getChildAt(scrollView.getChildCount() - 1);
                    // Example: last child bottom 800, height 500, scroll 300 gives gap 0, so the
                    // content is at its bottom.
                    int gap = lastChild.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
                    mIsOrderDetailScrollToBottom = (gap == 0);
                }
            });

            scAdditionInfoLay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The parent never intercepts drags on the detail; only drags that began at
                    // the bottom reach the gesture detector.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mIsOrderDetailFlingStartFromBottom = mIsOrderDetailScrollToBottom;
                    }

                    if (mIsOrderDetailFlingStartFromBottom) {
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
                // Example: 1800 px visible window minus a 1100 px root gives 700, so the keyboard
                // counts as shown.
                int currentHeight = Views.getWindowAppShowHeight(getActivity()) - view.getHeight();
                mIsKeyboardShown = currentHeight > 100;  //(符合分辨率的最小变化)
                if (getActivity() != null) {
                    changeLastViewYPosition(getActivity().getCurrentFocus()); //键盘的显示或隐藏都需要做Fix效果的适配
                }

                // Re-pins the top price header after every layout.
                onScroll(payTypeContentScrollView.getScrollY());
                getFragmentManager();
            }

        });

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
                // Down and move events on the scroll view while it has focus are consumed.
                if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
                        && (v == getActivity().getCurrentFocus())) {
                    // 获得焦点的视图上的按下和移动事件直接消费
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIsFlingStartWithOrderDetail = false;
                }
                if (mHasOrderDetail && scAdditionInfoLay != null) {
                    scAdditionInfoLay.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // While the detail is open every touch is consumed.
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
        // These four areas start detail drags.
        llOrderSummaryTV.setOnTouchListener(orderDetailOnTouchListener);
        llAdditionInfoLay.setOnTouchListener(orderDetailOnTouchListener);
        includeCommonPriceContainer.setOnTouchListener(orderDetailOnTouchListener);
        includeTopCommonPriceContainer.setOnTouchListener(orderDetailOnTouchListener);
    }

    private void setOrderSummaryPrice(long priceValue, String priceText, long viceValue, String viceText) {
        // Both headers get the same main price.
        PayUtil.setConvexAmountShow(getActivity(), tvTotalPrice,
                "", priceText, priceValue, R.style.pay_text_14_000000_a60,
                CodeBasedThemeHelper.getStyleId(10), CodeBasedThemeHelper.getStyleId(14),
                CodeBasedThemeHelper.getStyleId(10));
        PayUtil.setConvexAmountShow(getActivity(), tvTopTotalPrice,
                "", priceText, priceValue, R.style.pay_text_14_000000_a60,
                CodeBasedThemeHelper.getStyleId(10), CodeBasedThemeHelper.getStyleId(14),
                CodeBasedThemeHelper.getStyleId(10));

        // The slave price shows only when above 0 with a currency: " {currency} {amount}" plus
        // text 31000101-13.
        if (viceValue > 0 && !StringUtil.emptyOrNull(viceText)) {
            StringBuilder sb = new StringBuilder();
            sb.append(" ");
            sb.append(viceText);
            sb.append(" ");

            sb.append(PayAmountUtilsKt.toDecimalString(viceValue));
            String finalInfo = mCacheBean.getStringFromTextList("31000101-13");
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
        // Refreshes the limit flag, then reopens the select dialog when the card bin finished with
        // a selection.
        checkCardAmountLimit();

        if (isFinished && mCacheBean.selectPayInfo.selectPayType != 0) {
            PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", getFragmentManager(), PayTypeFragment.this, getActivity());
        }
    }

    @Override
    public void onThirdPayResponseReceived(int mThirdPayResult) {
        // Stores the result, closes progress, then handles it.
        mCacheBean.mThirdPayResult = mThirdPayResult;
        dismissPayProgressDialog();
        handleThirdPayResult(mThirdPayResult);
    }

    private void handleThirdPayResult(int resultCode) {
        // 0 is success; any other code informs the caller, after the large-amount check if the
        // user cancelled.
        if (resultCode == 0) {
            doSuccessTask();
        } else {
            if (mPayWorker != null && mPayWorker.isUserCancel()) {
                mPayWorker.setUserCancel(false);
                // 超额提示alert
                handleThirdLargePayment(PaymentType.containPayType(mCacheBean.selectPayType, 8));
            }
            sendThirdCallback(resultCode);
        }
    }

    /**
     * Shown above 1000000 still to pay, with another pay type available and no white-list
     * restriction; {0} is replaced by the name picked by the flag.
     */
    private void handleThirdLargePayment(final boolean paymentAmountIsOver) {
        // 超额限制（第三方）
        if (mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue > 1000000 && isMultiPayWay(paymentAmountIsOver)
                && !PayUtil.isPayRestrictWhite(mCacheBean)) {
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

    private boolean isMultiPayWay(boolean paymentAmountIsOverWeChat) {
        boolean multiPayWay = false;
        // Example: only [3] with the flag false gives false; only [4] gives true.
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
        // Passes the result to the pay worker when there is one.
        if (mPayWorker != null) {
            mPayWorker.sendThirdCallback(mThirdPayResult);
        }
    }

    /**
     * 表明该次支付请求是信用卡支付
     */
    private void isCardPayRequest() {
        // Marks the result query as a card request for pay type 2.
        if (mCacheBean.selectPayInfo.selectPayType == 2) {
            initPayQueryResultHandle();
            mPayQueryResultHandle.mIsCardPayRequest = true;
        }
    }

    private void processSuccess() {

        // Without a worker, progress closes and nothing else runs.
        initPayWorker();
        if (mPayWorker == null) {
            dismissPayProgressDialog();
            return;
        } else {
            isCardPayRequest();
            mPayWorker.setRequestId(mCacheBean.requestID);
        }
        boolean isCoverPage = mPayWorker.processSubmitSucceed(new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                handleAfterPaySuccess();
            }
        }, PayTypeFragment.this);

        // A covering page calls handleAfterPaySuccess later itself, so it runs here only
        // otherwise.
        if (isCoverPage) {
            return;
        }
        handleAfterPaySuccess();
    }

    private void handleAfterPaySuccess() {
        PayInfoModel model = new PayInfoModel(mCacheBean.selectPayType, null, "");
        // Third pay launches the app; other types finish with the success task.
        if (OrdinaryPayThirdUtils.isThirdPay(model)) {
            handleThirdPayJump();
        } else {
            dismissPayProgressDialog();
            verifySuccessLogCode();
            mCacheBean.handledBeforeUnder = false;
            doSuccessTask();
        }
    }

    private void payFailed() {
        if (mPayOrdinaryPasswordPresenter != null) {
            removePasswordFragment();
            // Errors 8 and 4 count the password as verified.
            if (mCacheBean.errorCode == 8 || mCacheBean.errorCode == 4) {
                mPayOrdinaryPasswordPresenter.passwordVerifySucceed();
            }
        }
        if (takeSpendStagePresenter != null)
            takeSpendStagePresenter.removePasswordFragment();
    }

    private void removePasswordFragment() {
        // A card with fields still to fill keeps the screen; error 1 keeps it while the SMS screen
        // shows.
        boolean needCloseFragment = !CardUtil.INSTANCE.hasInputItems(mCacheBean.selectPayInfo.selectCardModel);
        if (1 == mCacheBean.errorCode) {
            needCloseFragment = !RichVerificationHelper.isSmsVerificationFragmentShowing(getFragmentManager());
        }
        if (needCloseFragment)
            mPayOrdinaryPasswordPresenter.removePasswordFragment();
    }

    private void verifySuccessLogCode() {
        String logCode = "";
        // Fingerprint is logged before password; neither logs nothing.
        if (mCacheBean.payUserVerifyInfoModel.getPayUserVerifyModel().isUseFingerPay()) {
            logCode = "pay_touchid_bankcard";
        } else if (!TextUtils.isEmpty(mCacheBean.payUserVerifyInfoModel.getPayUserVerifyModel().getPassportInformationModel().password)) {
            logCode = "pay_password_bankcard";
        }
        if (!TextUtils.isEmpty(logCode)) {
            countLogCode(logCode);
        }

    }

    private void initPayWorker() {
        // Taken once from the activity's transaction.
        if (mPayWorker != null) return;
        CtripBaseActivity activity = (CtripBaseActivity) getActivity();
        if (activity != null && activity instanceof CtripPayBaseActivity) {
            CtripPayTransaction transaction = ((CtripPayBaseActivity) activity).getCtripPayTransaction();
            if (transaction != null) {
                mPayWorker = transaction.getPayWorker();
            }
        }
    }

    /**
     * 调用 第三方 支付 接口
     */
    private void handleThirdPayJump() {
        // The password half screen closes first; progress shows unless pay type 8192.
        if (isHalfPasswordFragmentShowing()) {
            if (mPayOrdinaryPasswordPresenter != null && mPayOrdinaryPasswordPresenter.getPayPasswordPresenter() != null) {
                mPayOrdinaryPasswordPresenter.getPayPasswordPresenter().removePasswordFragment();
            }

            if (!PaymentType.containPayType(mCacheBean.selectPayType, 8192)) {
                showPayProgressDialog(mProcessText);
            }
        }

        if (mPayWorker == null) {
            return;
        }
        // Result -1 marks the launch as pending.
        mCacheBean.mThirdPayResult = -1;
        initPayQueryResultHandle();

        //记录第三方成功请求到支付
        mPayQueryResultHandle.mIsThirdPayRequestSuccess = true;
        mPayWorker.setIThirdPayStatus(this);
        mPayWorker.initInvoked();

        //初始化第三方支付请求viewModel
        if (mCacheBean.thirdPayRequestViewModel == null) {
            mCacheBean.thirdPayRequestViewModel = new ThirdPayRequestViewModel(LogTraceUtil.getLogTraceViewModel(mCacheBean));
        }

        // Pay types 8192 and 65536 close progress before launching.
        if (PaymentType.containPayType(mCacheBean.selectPayType, 8192) || PaymentType.containPayType(mCacheBean.selectPayType, 65536)) {
            dismissPayProgressDialog();
        }
        // Progress closes after 15 s regardless.
        ThirdPayInterpolator interpolator = OrdinaryPayThirdUtils.getThirdPayInterpolator(mPayWorker, mCacheBean, getActivity(), true);
        if (interpolator != null) {
            interpolator.goPay();
        }
        //计时器 15秒 关闭loading
        dismissPayProgressDialogDelay(15000);
    }

    @Override
    public boolean startPayFailProcssWithErrorCode(int errorCode, String messageTitle) {
        // The switch reads mCacheBean.errorCode; it returns true for codes handled here, and 5, 17
        // and 18 act but return false.
        switch (mCacheBean.errorCode) {
            case 4:
            case 8:
                // 4 and 8 run the success task.
                mCacheBean.handledBeforeUnder = true;
                doSuccessTask();
                return true;
            case 5:
                reloadFragment();
                break;
            case 9:
                responseOnFingerPayFailed();
                return false;
            case 13:
                return false;
            case 16://风控
                // Risk 16 closes the password screen first.
                if (mPayOrdinaryPasswordPresenter != null && mPayOrdinaryPasswordPresenter.getPayPasswordPresenter() != null) {
                    isPWDHome = mPayOrdinaryPasswordPresenter.getPayPasswordPresenter().closePasswordFragment();
                }
                blockProcessWithRiskCtrl(mExcuteBlockProcess);
                return true;
            case 17:
                blockProcessWithRiskCtrl(mExcuteBlockProcess);
                break;
            case 18:
                reloadFragment();
                break;
            case 26:
                mPayWorker.internalPaySuccess();
                return true;
            case 41:
                PayFaceAuthFragment fragment = PayFaceAuthFragment.Companion.newInstance(LogTraceUtil.getLogTraceViewModel(mCacheBean), this);
                // 41 opens face auth with the stage source for 512.
                if(mCacheBean.selectPayInfo.selectPayType == 512 && fragment != null && mCacheBean != null && mCacheBean.stageInfoModel != null){
                    fragment.setRealSource(mCacheBean.stageInfoModel.realSource);
                }
                PayHalfScreenUtilKt.go2HalfFragment(getFragmentManager(), fragment);
                return true;
            case 42:
                faceAuthFailedOrCancel(false);
                return true;
            case 48:
                associateWithBank(messageTitle, mCacheBean.bankPhoneNo);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 显示优惠券详细弹框列表
     */
    public void showDiscountAlert(CharSequence describe, ArrayList<PDiscountInformationModel> orderSubInfos,
                                  PayDiscountPresenter.DiscountCallback message, int source, int errorCode) {
        if (disPresenter == null) {
            disPresenter = new PayDiscountPresenter();
            disPresenter.attachView(this);
            disPresenter.setLogModel(LogTraceUtil.getLogTraceViewModel(mCacheBean));
        }
        //confirm文案里面的 {0} 换成支付方式名
        String name = null;
        // {0} is filled only when the text contains it.
        if (Objects.toString(describe).contains("{0}"))
            name = PaymentUtil.getPayTypeNameForCoupon(mCacheBean.selectPayInfo.selectPayType, mCacheBean.selectPayInfo.selectCardModel, mCacheBean.selectThirdPayViewModel);
        disPresenter.setPayTypeName(name);
        disPresenter.setSource(source);
        disPresenter.setDiscounts(orderSubInfos);
        disPresenter.setMessage(describe);
        disPresenter.setCallback(message);
        disPresenter.setErrorCode(errorCode);
        disPresenter.showDiscountAlert();
    }

    /**
     * 绑卡
     */
    private void associateWithBank(String errorMsg, final String bankPhoneNo) {
        // The prompt's confirm reopens the select dialog.
        AssociateWithBankPresenter presenter = new AssociateWithBankPresenter(getActivity());
        presenter.showPrompt(errorMsg, bankPhoneNo, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", getFragmentManager(), PayTypeFragment.this, getActivity());
            }
        });
    }

    private void hidePayDiscountView() {
        // Hides the tip and shows a divider.
        mCouponTipParent.setVisibility(View.GONE);
        setBankDividerShown(true);
    }

    public void gaveUpDiscount() {
        hidePayDiscountView();
        // Appends 1 to opBitmap, then re-applies the first-order rule.
        mCacheBean.opBitmap.append(Integer.valueOf(1));
        updateFirstOrderOperate();
    }

    /***
     * 更新对应卡操作
     */
    private void updateFirstOrderOperate() {
        // HAS_REALNAME becomes ADD, COMMON_CARD becomes CHECK, and the card's first-order flag is
        // cleared.
        if (CardUtil.INSTANCE.isCurrentCreditCardSupportFirstOrder(mCacheBean)) {
            if (PayCardOperateEnum.HAS_REALNAME == operateEnum) {
                operateEnum = PayCardOperateEnum.ADD;
            } else if (PayCardOperateEnum.COMMON_CARD == operateEnum) {
                operateEnum = PayCardOperateEnum.CHECK;
            }
            if (mCacheBean.selectPayInfo.selectCardModel != null) {
                mCacheBean.selectPayInfo.selectCardModel.isSupportFirstOrder = false;
            }
        }
        CardUtil.INSTANCE.updateSubmitBtn(null);
    }

    //取消使用券
    public void removeDiscountItem() {
        // Clears the tip and refreshes the discount view.
        updateFirstOrderOperate();
        if (mDefaultPayTypePresenter != null) {
            mDefaultPayTypePresenter.addOrDelDiscountTip(null);
        }
        if (mDiscountViewHolder != null) {
            mDiscountViewHolder.refreshView();
        }
    }

    public void reloadFragment() {
        ((CtripOrdinaryPayActivity) getActivity()).reloadOrdinaryPayActivity();
    }

    private void responseOnFingerPayFailed() {
        // Clears the finger info and refreshes the gift card.
        FingerInfoControl.INSTANCE.cleanFingerPayInfo(mCacheBean.payUserVerifyInfoModel);
        mGiftCardViewHolder.refreshGiftCard(false);
    }

    /**
     * 风控
     */
    private void blockProcessWithRiskCtrl(final IExcuteBlockProcess blockProcess) {
        // Removes notice dialogs, then opens the risk page.
        if (getFragmentManager() != null) {
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), "integral_guarantee_notice");
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), "cash_pay_notice");
            PayHalfScreenUtilKt.go2RiskPage(getFragmentManager(), mCacheBean, blockProcess, isPWDHome);
        }
    }

    private void goThirdPay(boolean isBankCardShow) {
        // Needs a selected third pay with a name.
        if (mCacheBean.selectThirdPayViewModel == null || StringUtil.emptyOrNull(mCacheBean.selectThirdPayViewModel.name)) {
            return;
        }

        // 2048 needs device support.
        if (mCacheBean.selectThirdPayViewModel.payType == 2048 && !UnionPayWorker.Companion.getIUnionPayWorker().isSupportSamsungPay()) {
            CommonUtil.showToast(PayResourcesUtilKt.getString(R.string.pay_unknown_error));
            return;
        }
        // 4 also sets sub type 4.
        if (mCacheBean.selectThirdPayViewModel.payType == 4) {
            mCacheBean.selectThirdPayViewModel.thirdSubPayType = 4;
        }
        sendVeryfyPayInfo(isBankCardShow, mCacheBean.selectThirdPayViewModel.payType);
    }

    private void checkTakeSpendPay() {
        // Switch and availability come first, then stages.
        if (!checkTakeSpendEnabled()) return;

        checkStageAndPay();
    }

    private boolean checkTakeSpendEnabled() {
        if (mCacheBean.isTakeSpendSwitch) {
            CommonUtil.showToast(mCacheBean.takeSpendSwitchText);
            return false;
        }
        PayTakeSpendUnUseInfo info = mCacheBean.takeSpendViewModel.info;
        if (!info.isCanUse) {
            CommonUtil.showToast(info.unUseToast);
            return false;
        }

        return true;
    }

    private void checkStageAndPay() {
        if (mCacheBean.stageInfoModel == null) {
            showTakeSpendUnUseView();
            return;
        }
        // Bit 0 of currentStatus and a non-empty list are both needed.
        boolean currentStatus = (mCacheBean.stageInfoModel.currentStatus & 1) == 1;
        boolean noBillList = CommonUtil.isListEmpty(mCacheBean.stageInfoModel.stageInformationList);
        if (!currentStatus || noBillList) {
            showTakeSpendUnUseView();
            return;
        }
        // No selection shows a toast.
        int checkedId = gridTakeSpend != null ? gridTakeSpend.getSelectedPosition() : -1;
        if (checkedId == -1) {
            CommonUtil.showToast(getString(R.string.pay_take_spend_unselected_remind));
        } else {
            initTakeSpendStagePresenter();
            if (onOperateListener != null) {
                StageInfoWarpModel selectedItem = gridTakeSpend.getSelectedItem();
                onOperateListener.onStagePayClick(selectedItem);
            }
        }
    }

    private void go2IntegralGuarantee(boolean isBankCardShow){
        sendVeryfyPayInfo(isBankCardShow, 128);
    }

    private void go2CreditCardSecurityInstruction() {
        if (getActivity() != null) {
            // Extend bit 0 opens a native page with navbarstyle=white; a failed open falls back to
            // H5.
            boolean hasNative = (mCacheBean.extend & 0x01) == 0x01;
            if(hasNative){
                String url = mCacheBean.getStringFromTextList("31000102-Manpages-SafetyRN_AND");
                if(StringUtil.emptyOrNull(url)){
                    url = "/rn_payment/index.android.bundle?CRNModuleName=rnpayment&CRNType=1&initialPage=PayTips2";
                }
                url = url+ "&navbarstyle=white";
                hasNative = HybridRouter.openUrl(getActivity(), url, "");
            }
            if (!hasNative) {
                PayJumpUtil.goToH5AdvContainer(getActivity(), H5PayURL.eH5PayURLType.H5PayURLType_Credit_Security_Tip);
            }
        }
    }

    private void go2CreditCardPayIntruction() {
        if (getActivity() != null) {
            // Extend bit 2 chooses native.
            boolean hasNative = (mCacheBean.extend & 0x04) == 0x04;
            PayTypeFragmentUtil.go2CreditCardPayIntruction(getActivity(), mCacheBean.isGurantee, mCacheBean.instruction, hasNative);
        }
    }

    private void go2WarmTipPayIntruction() {
        if (getActivity() != null) {
            String url = mCacheBean.getStringFromTextList("31000102-Manpages-SafetyRN_Tips");
            // Extend bit 3 chooses native.
            PayTypeFragmentUtil.go2WarmTipPage(getActivity(), url, (mCacheBean.extend & 0x08) == 0x08);
        }
    }

    /**
     * 检查当前 paytypeinfo 的中断情况
     * @return true 不可用
     */
    private boolean checkPayTypeSwitch(PayInfoModel currentPayTypeInfo) {
        // Only a maintained selected third pay interrupts.
        boolean isInterrupt = false;
        if (mCacheBean.selectThirdPayViewModel != null && mCacheBean.selectThirdPayViewModel.isMaintain) {
            CommonUtil.showToast(mCacheBean.selectThirdPayViewModel.maintainText);
            isInterrupt = true;
        }
        return isInterrupt;
    }

    private void excuteSubmit(PayInfoModel currentPayTypeInfo) {
        // Fee is reset before submit.
        resetData(mCacheBean);
        if (currentPayTypeInfo == null) return;
        switch (currentPayTypeInfo.selectPayType) {
            case 16://线下支付
                // Without notice text a plain confirm alert is used.
                if (StringUtil.emptyOrNull(mCacheBean.cashPayNotice)) {
                    AlertUtils.showExcute(this, "", "您选择线下付款，确认提交吗？", getString(R.string.ok), getString(R.string.cancel), "tag_cash_pay_confirm", true, true);
                } else {
                    PayTypeFragmentUtil.showCustomerDialogWithDiffTag("cash_pay_notice", getFragmentManager(), this, getActivity());
                }
                break;
            case 512:
                checkTakeSpendPay();
                break;
            case 128:
                // 128 needs integral guarantee.
                if (mCacheBean.isIntegralGuarantee) {
                    PayTypeFragmentUtil.showCustomerDialogWithDiffTag("integral_guarantee_notice", getFragmentManager(), this, getActivity());
                }
                break;
            default: // 第三方支付
                // Third pay only when the type matches the selected model.
                if (mCacheBean.selectThirdPayViewModel != null && currentPayTypeInfo.selectPayType == mCacheBean.selectThirdPayViewModel.payType) {
                    goThirdPay(false);
                }
                break;
        }

    }

    public void setFragmentDelegate(PayTypeFragmentUtil.TakeSpendStageDelegate payTypeFragmentDelegate) {
        mPayTypeFragmentDelegate = payTypeFragmentDelegate;
    }

    /**
     * 使用卡支付流程
     */
    private void go2CardPay(boolean needVerify) {
        // Card pay goes through sendVeryfyPayInfo with type 2.
        sendVeryfyPayInfo(needVerify, 2);
    }

    @Override
    public void pay() {

        if (mCacheBean != null && mCacheBean.cardViewPageModel != null) {
            // Save flag comes from the card page.
            bSave = mCacheBean.cardViewPageModel.saveAsUsedCard;
        }
        go2CardPay(false);

    }

    protected void sendVeryfyPayInfo(boolean needVerify, final int selectPayType) {
        String text = PayResourcesUtilKt.getString(R.string.pay_progress_dialog_content);
        BasicUseTypeEnum useTypeEnum = mCacheBean.isGurantee ? BasicUseTypeEnum.Guarantee : BasicUseTypeEnum.Pay;
        mCacheBean.selectPayType = selectPayType;
        // A gift card adds bit 1, so 2 becomes 3 and 512 becomes 513; 128 never does.
        if (selectPayType != 128 && mGiftCardViewHolder.isUsedGiftCard()) {//组合支付处理
            mCacheBean.selectPayType |= 1;
        }
        // true sends directly; false runs the password presenter first.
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
        // A 0 limit means none; e.g. limit 500000 with 600000 still to pay shows the alert.
        if (selectPayInfo.selectCardModel != null && selectPayInfo.selectCardModel.maxPayLimitAmount.priceValue != 0 && (selectPayInfo.selectCardModel.maxPayLimitAmount.priceValue < mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue)) {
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
        // Every branch sends with needVerify true.
        switch (selectPayInfo.selectPayType) {
            case 2:
                if (verifyCardLimit(selectPayInfo)) {
                    break;
                }
                if (fee > 0) {
                    mCacheBean.foreignCardFee.priceValue = fee;
                }
                go2CardPay(true);
                break;

            case 16:
                sendVeryfyPayInfo(true, 16);
                break;
            case 128:
                if (mCacheBean.isIntegralGuarantee) {//积分担保
                    go2IntegralGuarantee(true);
                }
                break;
            case 512:
                sendVeryfyPayInfo(true, 512);
                break;
            default:
                goThirdPay(true);
                break;
        }
    }

    private void resetData(PaymentCacheBean bean) {
        if (bean != null && mCacheBean.paymentRateInfoModel != null) {
            // currencySelect 2 keeps the fee.
            if (mCacheBean.paymentRateInfoModel.currencySelect != 2) {
                bean.foreignCardFee.priceValue = 0;
            }
        }

    }

    private void setPayLayout(List<Integer> supportPayTypes, boolean isNeedShowMore) {
        // Rebuilds the rows from scratch.
        llPayType.removeAllViews();
        int supportPayTypeLength = supportPayTypes.size();

        //延后添加到末尾的控件
        final List<View> delayHiddenList = new ArrayList();

        if (isNeedShowMore) {//支持折叠
            llMorePayType = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pay_layout_show_more_item, new LinearLayout(getContext()));
            llMorePayType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                // unUseType 13 moves take-spend to the end.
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
                    text = PayUtil.getPayValueContent(getContext(), mCacheBean, true).toString();
                    id = R.color.pay_icon_card_blue;
                    icon = R.raw.pay_icon_card_64_svg;
                    activityTitle = mCacheBean.creditCardActivityTitle;
                    activityContent = mCacheBean.creditCardActivityContent;
                    mPayTypeViewHolder.buildRLPayType(text, id, icon, activityTitle, activityContent, 1);
                } else if (2 == payType) {
                    text = PayUtil.getPayValueContent(getContext(), mCacheBean, false).toString();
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
                        // Unsupported 14 is skipped.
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

            if (!isSetClickListener) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCacheBean.discountCacheModel != null) {
                            mCacheBean.discountCacheModel.setClickSource(1);
                        }
                        mPayTypeSelectListener.onClick(v);
                    }
                });
            }

            // Example [5, 12 delayed, 6] gives 5, divider, 6, then divider and 12.
            if (!delayHidden) {
                count++;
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

        // No rows hides the list.
        if (llPayType.getChildCount() == 0) {
            llPayTypeParent.setVisibility(View.GONE);
        }

    }


    private void setRestrictPayLayout(List<Integer> supportPayTypes) {
        boolean bDCardMoreThan0 = false;
        boolean bCCardNumMoreThan0 = false;

        // Debit cards first, then a divider when both exist, then credit cards.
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
            holder.setName(mCacheBean.isGurantee, cardTables.size() == 1);
            holder.setCardLimitedRemind(mCacheBean.getStringFromTextList("31000101-16"));
            holder.setContent();

            llPayType.addView(item);

            if (i != cardTables.size() - 1) {
                addDivider(llPayType);
            }

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The click checks availability, then routes through the card bin.
                    if (holder.checkAvailable(PayTypeFragment.this)) {
                        getGoToCardBinPresenter().go2CardBinWithPromptListener().onChoiceListener(cardTable);
                    }

                }
            });
        }

    }

    private void addDivider(LinearLayout ll) {
        View divider = new View(getActivity());
        // A 1 px line with DP_54 left and DP_15 right margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.leftMargin = PayResourcesUtilKt.getDimensionPixelSize(R.dimen.DP_54);
        layoutParams.rightMargin = PayResourcesUtilKt.getDimensionPixelSize(R.dimen.DP_15);
        divider.setBackgroundColor(PayResourcesUtilKt.getColor(R.color.pay_ui_bg_divider));
        ll.addView(divider, layoutParams);
    }

    private boolean isSupportThirdPay(int thirdPayType) {
        // Tag 14 needs NFC.
        if (14 == thirdPayType) {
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
        mCacheBean.selectThirdPayViewModel = thirdPayViewModel;
        // Routes before updating the selection.
        thirdPayRoute(model, activity);
        updateSelectPayData(model);
        updateInfoBar(model);
    }

    ////////////////////////////分期使用方法
    private void clickCouponTakeSpend(TakeSpendViewModel takeSpendViewModel) {
        PayInfoModel model = new PayInfoModel(512, null, takeSpendViewModel.financeExtendPayWayInformationModel == null ? "" : takeSpendViewModel.financeExtendPayWayInformationModel.brandId);
        // Already on 512 keeps the stages.
        if ((mCacheBean.selectPayInfo.selectPayType == model.selectPayType && model.selectPayType == 512)) {
            needReloadStage = false;
            updateDetaultSelectPayData(model);
        } else {
            needReloadStage = true;
            updateSelectPayData(model);
        }
        updateInfoBar(model);
    }

    public void clearGridTakeSpendData() {
        if (null != gridTakeSpend) {
            // Clears the grid data when the grid exists.
            gridTakeSpend.setData(null);
        }

    }

    private void loadTakeSpendStage() {
        initTakeSpendStagePresenter();
        takeSpendStagePresenter.loadStageData();
    }

    public void setTakeSpendLoading(boolean bLoading) {
        payTypeContentScrollView.setLoading(bLoading);
        // Loading shows the stage view and disables submit.
        if (bLoading) {
            if (viewTakeSpend == null) {
                inflateTakeSpendLayout();
            }
            viewTakeSpend.setVisibility(View.VISIBLE);
            viewTakeSpend.hideBubbleView();
            viewTakeSpend.loading(mCacheBean.isStageChanged);
        }
        ctvSubmit.setEnabled(!bLoading);

    }


    private void countLogCode(String logCode) {
        // Empty codes are skipped.
        if (TextUtils.isEmpty(logCode)) {
            return;
        }
        PayUbtLogUtilKt.payLogCode(logCode, "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.busType);
    }


    /**
     * 计算输入使用的积分数量
     */
    @Override
    public void calculateUsedPointAmount() {
        // Used points count only while the panel shows.
        if (pointViewHolder != null && pointLayout.isShown()) {
            mCacheBean.usedPointAmount = pointViewHolder.getUsedPointAmount();
        } else {
            mCacheBean.usedPointAmount = 0;
        }
    }

    //////////////分期
    public void showTakeSpendUnUseView() {
        // The confirm logs an error code.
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
            // e.g. 123456 × 150 / 10000 gives about 1851; the string is parsed, rounded and
            // multiplied by 100, so the fee is a multiple of 100; errors give 0.
            result = Float.valueOf(PayAmountUtilsKt.toDecimalString((mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue * mCacheBean.foreignCardCharge) / 10000L));
        } catch (Exception e) {
            e.printStackTrace();
            PayLogTraceUtil.logTrace("o_pay_card_foreign_fee_error", Pair.create("error info", e.getMessage()));
            return 0;
        }
        exactResult = Math.round(result) * 100;
        return exactResult;
    }

    private void sendPayServer(BasicUseTypeEnum payType, String process) {

        // The text is kept for later progress dialogs.
        mProcessText = process;
        // 组装接口提交参数
        mCacheBean.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(mCacheBean);
        if (mDefaultPayTypePresenter != null) {
            // Discount and points go into the submit model.
            mCacheBean.orderSubmitPaymentModel.discount = mDefaultPayTypePresenter.getCurrentDiscountInformationModel();
        }
        if (pointViewHolder != null && pointLayout.isShown()) {
            mCacheBean.orderSubmitPaymentModel.usedPointAmount = pointViewHolder.getUsedPointAmount();
        } else {
            mCacheBean.orderSubmitPaymentModel.usedPointAmount = 0;
        }
        // Resets the flags before loading starts.
        resetRequestPayTag();
        showLoading();

        PaymentSOTPClient.sendVerifyPaymentInfo(PayTypeFragment.this.getContext(), mCacheBean, payType,
                mCacheBean.orderSubmitPaymentModel, mCacheBean.pageTypeBusiness,
                ctripServerInterfaceNormalForPay2, null, "", mCacheBean.timeout);
    }

    private void showPaySuccessAnim(Fragment fragment, CtripDialogHandleEvent callBack) {
        // Half screens get the callback and the hook icon.
        if (fragment instanceof PayBaseHalfScreenFragment) {
            ((PayBaseHalfScreenFragment) fragment).setPaySuccessCallBack(callBack);
            ((PayBaseHalfScreenFragment) fragment).showHookIcon();
        }
    }

    private void hideBtnLoading() {
        if (getFragmentManager() == null) {
            return;
        }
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
        // Both fragments are tried; true if either showed.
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

    private void showLoading() {
        // Order: password progress, half-screen button, SMS screen, full dialog.
        boolean isPasswordFragmentShow = isHalfPasswordFragmentShowing();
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

        // A null result counts as false.
        return isPasswordFragmentShow != null && isPasswordFragmentShow;
    }

    private void resetRequestPayTag() {
        if (mPayQueryResultHandle != null) {
            // Both request flags are reset.
            mPayQueryResultHandle.mIsThirdPayRequestSuccess = false;
            mPayQueryResultHandle.mIsCardPayRequest = false;
        }
    }

    private void initPayQueryResultHandle() {
        if (mPayQueryResultHandle == null) {
            mPayQueryResultHandle = new PayQueryResultHandle(this, mCacheBean);
        }
    }

    @Override
    public void go2CardBinWithDiscount(@Nullable PDiscountInformationModel discountModel, @Nullable CharSequence discountInfo, int requestCode, boolean isAgreeLoan) {
        getGoToCardBinPresenter().go2CardBinWithDiscount(discountModel, discountInfo, requestCode, isAgreeLoan);
    }

    private void removeFragment(String fragmentTag) {
        if (TextUtils.isEmpty(fragmentTag)) {
            return;
        }
        if (getFragmentManager() != null && getFragmentManager().findFragmentByTag(fragmentTag) != null) {
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), getFragmentManager().findFragmentByTag(fragmentTag));
        }
    }

    private void thirdPayRoute(PayInfoModel payInfoModel, PDiscountInformationModel currentDiscountModel) {
        // No travel money and no discount submits; travel money with the list showing opens the
        // notice.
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
        // More than one type shows the list.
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
        // Blocked merchants get no help icon.
        if (PaymentUtil.isBlockHelpIcon(mCacheBean.merchantSupport)) {
            ctvTitle.setTitleButtonEnable(false);
        } else {
            IconFontView paytypeHelpButton = new IconFontView(getContext());
            paytypeHelpButton.setText("\ue01f");
            paytypeHelpButton.setTextColor(PayResourcesUtilKt.getColor(R.color.pay_color_333333));
            paytypeHelpButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
            ctvTitle.setTitleBtnView(paytypeHelpButton, 24, 24);
            RelativeLayout.LayoutParams layoutParamsHelp = (RelativeLayout.LayoutParams) paytypeHelpButton.getLayoutParams();
            layoutParamsHelp.rightMargin = DeviceInfoUtil.getPixelFromDip(15.0f);
        }
    }

    private void setOrderSummary() {
        PayOrderSummaryController controller = new PayOrderSummaryController(llOrderSummaryTV, getContext(), mCacheBean.payCustomTitleModels, mCacheBean.orderInfoModel.orderDesc, mCacheBean.paytoSubTitle);
    }

    private void setPayRemind() {
        // Inflated only when there is text.
        SpannableStringBuilder payRemind = Spans.genSpannableString(mCacheBean.payRemindModels);
        if (!Spans.isEmpty(payRemind)) {
            ViewStub viewStub = rootView.findViewById(R.id.vs_order_remind);
            tvPayRemind = (TextView) viewStub.inflate();
            tvPayRemind.setText(payRemind);
        }
    }

    private void setMyAccountTip() {
        if (mCacheBean.myAccountInfo == null) {
            return;
        }
        ViewStub myAccountStub = rootView.findViewById(R.id.pay_my_account);
        String textTemplate = mCacheBean.getStringFromTextList("31000102-MyAccount-PayTip");
        Spanned myAccountTip = PaySpanFormatter.Companion.getBuilder(new PaySpanFormatter.PaySpanFormatStyles())
                .setNormalColor(FoundationContextHolder.context, R.color.pay_color_474747)
                .setSpecialColor(FoundationContextHolder.context, R.color.pay_color_ff6c3f)
                .format(textTemplate.replace("{0}", mCacheBean.myAccountInfo.name), mCacheBean.myAccountInfo.name);
        TextView myAccountTipHolder = (TextView) myAccountStub.inflate();
        myAccountTipHolder.setText(myAccountTip);
    }

    private void inflateRestrictView() {
        ViewStub viewStub = rootView.findViewById(R.id.pay_viewstub_restrict);
        // Found only once, since the stub leaves the tree on inflate.
        if (viewStub != null) {
            View view = viewStub.inflate();
            mRestrictView = view.findViewById(R.id.pay_ll_restrict_card_layout);
            mSVGRestrictView = (SVGImageView) view.findViewById(R.id.pay_svg_restrict_card);
            mTvRestrictView = (TextView) view.findViewById(R.id.pay_restrict_card_layout);
        }
    }

    private void sendGetCashPayNoticeService() {
        // Bit 16 requests the cash notice.
        if (PaymentType.containPayType(mCacheBean.supportPayType, 16)) {
            PaymentSOTPClient.INSTANCE.sendQuerySubPayInfo(mCacheBean, mCacheBean.busType, new OrderSubmitPaymentModel(), 3);
        }
    }

    private boolean handlePointView(CreditCardViewItemModel cardModel, boolean priceChanged) {
        // Returns true when points show.
        if (cardModel.pointInfo.pointSupported) {
            mBottomView = pointLayout;
            if (llpointLayout != null) {
                llpointLayout.setVisibility(View.VISIBLE);
            }
            if (pointViewHolder == null) {
                pointViewHolder = new PayPointViewHolder(pointLayout, mPointAbility, mCacheBean);
            }
            pointViewHolder.setCardModel(cardModel);
            pointViewHolder.setCardAmount(mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue);
            pointViewHolder.setPriceChanged(priceChanged);
            pointViewHolder.render();
            return true;
        } else {
            if (llpointLayout != null) {
                llpointLayout.setVisibility(View.GONE);
            }
            if (pointViewHolder != null) {
                pointViewHolder.setCardModel(null);
            }
            CostAmount.Companion.getInstance().pointUsedAmount(0);
        }
        return false;
    }

    private void updateOperateEnum(PayCardOperateEnum operateEnum) {
        this.operateEnum = operateEnum;
        // The new-card flag follows the enum.
        mCacheBean.cardViewPageModel.isNewCard = BusinessCardUtil.INSTANCE.isNewCard(this.operateEnum);
    }

    private void pointSwitchOff() {
        // Only a shown, checked switch is turned off.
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
        // Removes the discount before asking.
        removeDiscountItem();
        updatePayHalfScreenBtn();
        showDiscountAlert(supportChannel, models, new PayDiscountPresenter.DiscountCallbackAdapter() {
            @Override
            public void onContinue() {
                gaveUpDiscount();
                if (callback != null) {
                    callback.callBack();
                }
            }

            @Override
            public void onChooseDiscount(@NotNull PDiscountInformationModel info) {
                // Choosing a discount turns points off.
                updateCouponViews(info);
                pointSwitchOff();
                if (callback != null) {
                    callback.callBack();
                }
            }

            @Override
            public void onCancel() {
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
        // A hidden tip means no discount.
        if (mCouponTipParent != null && mCouponTipParent.getVisibility() == View.GONE) {
            return null;
        }
        return mDefaultPayTypePresenter != null ?
                mDefaultPayTypePresenter.getCurrentDiscountInformationModel() : null;
    }

    @Override
    public void updateUsedPointAmount() {
        // Same rule as calculateUsedPointAmount.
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
        // At most one dialog at a time.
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
            // The dismiss message fires after 15000 ms.
            mHandler.sendEmptyMessageDelayed(
                    PayTypeHandler.MSG_DISMISS_PROGRESS,
                    15000L);
        }
    }

    private void dismissPayProgressDialog() {
        if (mPayOrdinaryPasswordPresenter != null && mPayOrdinaryPasswordPresenter.getPayPasswordPresenter() != null) {
            mPayOrdinaryPasswordPresenter.getPayPasswordPresenter().dismissProgress();
        }
        // Closes every kind of loading and the timed message.
        PayCustomDialogUtilKt.dismissCustomLoading(getFragmentManager());
        hideBtnLoading();
        if (mHandler != null && mHandler.hasMessages(PayTypeHandler.MSG_DISMISS_PROGRESS)) {
            mHandler.removeMessages(PayTypeHandler.MSG_DISMISS_PROGRESS);
        }
        if (mThirdPayProgressDialog != null) {
            mThirdPayProgressDialog.dismissSelf();
        }
    }

    private static class PayTypeHandler extends Handler {
        private static final int MSG_DISMISS_PROGRESS = 0x1 << 12;
        /**
         * The weak reference lets the fragment be freed.
         */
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
        // Only the change variant reopens the list.
        if (tag.equalsIgnoreCase("tag_install_wechat_change")) {
            PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", getFragmentManager(), this, getActivity());
        }
    }   //是否把详情拉到最底部
    //end 埋单订单

    @Override
    public void onPositiveBtnClick(String tag) {
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }

        // 跳转微信下载页
        if (tag.equalsIgnoreCase("tag_install_wechat") || tag.equalsIgnoreCase("tag_install_wechat_change")) {
            if (getActivity() != null) {
                Uri uri = Uri.parse("http://weixin.qq.com/m");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // A failed launch is swallowed.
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
                Bus.callData(getActivity(), "call/goCall", getActivity(),
                        Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
            }
        }
    }

    //是否有 埋单详情
    private boolean judgePayOrderAdditionalInfo() {
        // No detail data hides the arrows and panel.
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
                        if (!mIsFirstLayoutFinished && llAdditionInfoLay.getMeasuredHeight() > 0) {
                            // Example: 1920 − 60 − 150 − 200 − 120 − 60 = 1330; 900 px content
                            // gives 899.
                            int maxHeight = UIUtils.getSreenHeight(getActivity()) - UIUtils.getStatusBarHeight(getActivity()) //屏幕高度-状态栏高度
                                    - ctvTitle.getMeasuredHeight() - llOrderSummaryTV.getMeasuredHeight() - includeCommonPriceContainer.getMeasuredHeight()  //减去三个布局及边距
                                    - DIP_20;
                            int height = llAdditionInfoLay.getMeasuredHeight() - 1;
                            height = maxHeight > height ? height : maxHeight;
                            mScAdditionInfoLayHeight = height;
                            mIsFirstLayoutFinished = true;
                            rlAdditionInfoLay.setVisibility(View.GONE);
                        }
                    }
                });
        registerAdditionInfoScrollListener();
    }

    private void setPayOrderAdditionalInfoView() {
        // The panel shows so its first layout can be measured.
        if (judgePayOrderAdditionalInfo()) {
            llAdditionInfoArrow.setVisibility(View.VISIBLE);
            llTopAdditionInfoArrow.setVisibility(View.VISIBLE);
            rlAdditionInfoLay.setVisibility(View.VISIBLE);
            initPayOrderAdditionalInfoView();
        }
    }

    private void setClickedListenerToAmountLay() {
        if (judgePayOrderAdditionalInfo()) {
            initPayOrderAdditionalInfoView();
        }
    }

    private void showThirdPayWithGiftCardNotice(final PayInfoModel tmpPayInfoModel) {
        if (getActivity() != null) {
            mThirdPayWithGiftCardDialog = new PayNoticeDialog(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    DeviceInfoUtil.getPixelFromDip(180f), Gravity.CENTER);
            params.leftMargin = DeviceInfoUtil.getPixelFromDip(15f);
            params.rightMargin = DeviceInfoUtil.getPixelFromDip(15f);
            mThirdPayWithGiftCardDialog.setLayoutParams(params);

            String dialogTitle = "";
            String submitText = "";
            mThirdPayWithGiftCardDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(), "thirdpay_giftcard_notice");
                }
            });
            ThirdPayViewModel thirdPayViewModel = mCacheBean.getThirdPayViewModelByPayType(tmpPayInfoModel.selectPayType);

            // No view model means no submit action.
            if (thirdPayViewModel != null) {
                dialogTitle = thirdPayViewModel.name;
                submitText = thirdPayViewModel.dialogSubmitText;
                mThirdPayWithGiftCardDialog.setOnSubmitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripFragmentExchangeController.removeFragment(getFragmentManager(), "thirdpay_giftcard_notice");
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
        if (yPosition == 0 && isShowPaymentNoticeBanner) {
            if (includePaymentNoticeViewGroup != null) {
                if (includePaymentNoticeViewGroup.getVisibility() != View.VISIBLE) {
                    includePaymentNoticeViewGroup.setVisibility(View.VISIBLE);
                    PayTypeFragmentUtil.createNoticeDropAnim(includePaymentNoticeViewGroup, 0,
                            DeviceInfoUtil.getPixelFromDip(26f)).start();
                }
            }
        }

        // e.g. header top 400 with scroll 100 stays at 400; scroll 650 moves it to 650.
        int defaultReplaceTopPriceMarginTop = Math.max(yPosition, includeCommonPriceContainer.getTop());
        includeTopCommonPriceContainer.layout(includeTopCommonPriceContainer.getLeft(), defaultReplaceTopPriceMarginTop,
                includeTopCommonPriceContainer.getLeft() + includeTopCommonPriceContainer.getWidth(),
                includeTopCommonPriceContainer.getHeight() + defaultReplaceTopPriceMarginTop);
    }

    //展开订单详情
    private void expandOrderDetail() {
        mIsOrderDetailExpanding = true;
        final int targetHeight = mScAdditionInfoLayHeight;
        rlAdditionInfoLay.measure(ViewGroup.LayoutParams.MATCH_PARENT, targetHeight);
        rlAdditionInfoLay.getLayoutParams().height = 0;
        rlAdditionInfoLay.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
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

        // About 1 ms per dp; 900 px at density 3 is 300 ms.
        a.setDuration(Math.abs((int) (targetHeight / rlAdditionInfoLay.getContext().getResources().getDisplayMetrics().density)));
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsOrderDetailExpanded = true;
                mPreviousScrollPosition = payTypeContentScrollView.getScrollY();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsOrderDetailExpanding = false;
                payTypeContentScrollView.smoothScrollTo(0, 0);
                refreshOrderSummayArrowStatus(1);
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
                    rlAdditionInfoLay.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    rlAdditionInfoLay.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The same duration rule as expanding.
        a.setDuration((int) (initialHeight / rlAdditionInfoLay.getContext().getResources().getDisplayMetrics().density));
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsOrderDetailExpanded = false;
                mIsOrderDetailCollapsing = false;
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
        // 0 is collapsed, 1 expanded.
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
        // Used when a field is tapped.
        mIsOrderDetailExpanded = false;
        rlAdditionInfoLay.setVisibility(View.GONE);
        refreshOrderSummayArrowStatus(0);
    }

    @Override
    public boolean consumeKeyBackEvent() {
        countLogCode("o_pay_keyback");
        // The query handle takes back key when present.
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
        // DC or CCY cards use the other drawable.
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

        // Releases presenters before detach.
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
    public void onDestroyView() {
        if (mBackStackChangedListener != null && getFragmentManager() != null) {
            // The listener is removed with the view.
            getFragmentManager().removeOnBackStackChangedListener(mBackStackChangedListener);
        }
        mBackStackChangedListener = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the next instance to clear dialogs.
        shouldDismiss = true;
        mThirdPayProgressDialog = null;
        if (mHandler != null) {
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
     * 信用卡支付流程处理成功,依据支付方式:信用卡,储蓄卡,礼品卡,第三方不同,处理最后的操作
     */
    private void doSuccessTask() {
        // The activity path runs SuccessProcess.
        if (getActivity() instanceof CtripPayBaseActivity && mCacheBean != null) {
            initSuccessParams();
            SuccessProcess process = new SuccessProcess((CtripPayBaseActivity) getActivity(), mCacheBean);
            process.handleSuccess();
        } else {
            initPayWorker();
            if (mPayWorker == null) return;
            if (OrdinaryPayThirdUtils.isThirdPay(mCacheBean.selectPayType)) {
                mPayWorker.internalPaySuccess();
            } else {
                mPayWorker.onCreditCardSuccess(null);
            }
        }
    }

    @Override
    public String getTagName() {
        return "PayTypeFragment";
    }

    private void inflateTakeSpendLayout() {
        if (viewTakeSpend != null) return;
        viewTakeSpend = (TakeSpendView) ((ViewStub) Views.findViewById(rootView, R.id.vs_take_spend)).inflate();
        // Marks small screens on which the take-spend view extends past the visible height
        viewTakeSpend.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || viewTakeSpend == null) return;
                // Marks small screens under 667 px tall.
                PayDataStore.putValue("IS_NEED_SMALL_SCREEN_FIT",
                        UIUtils.getSreenHeight(getActivity()) <= 667 && viewTakeSpend.getBottom() > 667);
                gridTakeSpend.initLayoutManager();
            }
        });
        gridTakeSpend = viewTakeSpend.getTakeSpendGridView();
        gridTakeSpend.setLoanPayStyle(mCacheBean.abTestInfo.getLoanPayStyle());
        gridTakeSpend.setLogTraceViewModel(LogTraceUtil.getLogTraceViewModel(mCacheBean));
        gridTakeSpend.setOnStageSelectedListener(new TakeSpendRecyclerView.OnStageSelectedListener() {
            @Override
            public void onStageSelected(int position, StageInfoWarpModel model) {
                // A new stage reloads with TERM.
                mCacheBean.changeTerm = "TERM";
                mCacheBean.takeSpendViewModel.takeSpendStageCount = model.mStageInformationModel.stageCount;
                mCacheBean.isStageChanged = true;
                PayUbtLogUtilKt.payTakeSpendClickLogTrace("", "TERM",
                        mCacheBean.takeSpendViewModel.takeSpendStageCount,
                        "" + mCacheBean.orderInfoModel.orderID,
                        mCacheBean.requestID, "" + mCacheBean.busType);
                loadTakeSpendStage();
            }
        });
        viewTakeSpend.setOnRefreshListener(new TakeSpendView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTakeSpendStage();
            }
        });
    }

    private void initTakeSpendStagePresenter() {
        if (takeSpendStagePresenter == null) {
            takeSpendStagePresenter = new TakeSpendStagePresenter(mCacheBean,
                    new TakeSpendStagePresenter.OnTakeSpendStageSubmitListener() {
                        @Override
                        public void onSendVerifyPayInfo() {
                            // Stage submit goes through the password step.
                            sendVeryfyPayInfo(false, 512);
                        }
                    });
            takeSpendStagePresenter.attachView(this);
        }
    }

    public void showTakeSpendAgreement(boolean show) {
        if (show) {
            tvTakeSpendAgreementDesc.setMovementMethod(LinkMovementMethod.getInstance());
            // Transparent highlight for links.
            tvTakeSpendAgreementDesc.setHighlightColor(0);
            tvTakeSpendAgreementDesc.setText(TakeSpendUtils.buildAgreementDeclaration(getActivity(),
                    mCacheBean.getStringFromPayDisplaySettings(54)));
            tvTakeSpendAgreementDesc.setVisibility(View.VISIBLE);
        } else if (tvTakeSpendAgreementDesc != null) {
            tvTakeSpendAgreementDesc.setVisibility(View.GONE);
        }
    }

    public void reloadStage() {
        PayInfoModel model = new PayInfoModel(512, null,
                mCacheBean.takeSpendViewModel != null
                        && mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel != null
                        ? mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.brandId : "");
        // Forces a fresh stage fetch.
        needReloadStage = true;
        updateSelectPayData(model);
        updateInfoBar(model);
    }

    public void reloadSelectInfoBar(int selectPayType, String brandId) {
        PayInfoModel model = new PayInfoModel(selectPayType, null, brandId);
        // Updates selection and bar.
        updateSelectPayData(model);
        updateInfoBar(model);
    }

    public void stopStageLoading() {
        if (takeSpendListView != null && ctripBaseDialogFragmentV2 != null) {
            // Makes the dialog dismissable again.
            ctripBaseDialogFragmentV2.bIsSpaceable = true;
            takeSpendListView.stopStageLoading();
        }
    }

    public void stopStageChangeLoading() {
        // Stops the stage-change spinner.
        if (viewTakeSpend != null) {
            viewTakeSpend.stopStageChangeLoading();
        }
    }

    public PayOrdinaryPasswordPresenter getPasswordPresenter() {
        return mPayOrdinaryPasswordPresenter;
    }

    private void initSuccessParams() {
        rootView.clearFocus();
        // Adds the stored discount once.
        Object discountAmount = PayDataStore.getAndRemove(UnionPayInterpolator.Companion.getDISCOUNT_KEY());
        if (discountAmount instanceof Integer) {
            mCacheBean.discountAmount += (int) discountAmount;
        }
        mCacheBean.operateEnum = operateEnum;
        mCacheBean.bSave = bSave;
        // Exactly type 1 with travel tickets enables verification.
        if (mCacheBean.selectPayType == 1
                && AuthTask.Companion.isSupportTravelPeopleAuth(mCacheBean)
                && mCacheBean.giftCardViewPageModel.getTravelTicketList().size() > 0
                && AuthUtil.isSupportTimeDifferenceAuth()) {
            mCacheBean.identityVerify = 1;
        }
    }

    public void registerPresenter() {
    }

    private class OnEditTextClickListener implements View.OnClickListener {

        private String code;
        public OnEditTextClickListener(String code) {
            this.code = code;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(this.code))
                countLogCode(this.code);
            // Collapses the detail, then fixes scroll.
            if (mIsOrderDetailExpanded) {
                collapseOrderDetailNoAnimation();
            }
            changeLastViewYPosition(v);
        }
    }
}
