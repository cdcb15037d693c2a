/*
 * Builds a vertical form for completing a bank card's details: a title, a background container
 * holding a card row plus whichever input rows the model's input-item flags ask for, and an
 * agreement toggle with tappable text below it. Each input row is stored in a sparse array under
 * an integer key (11 CVV, 14 holder, 15 expiry, 16 ID type, 17 ID number, 18 SMS code, 19 phone,
 * 24 agreement switch), and lookup, validation and data collection all go through those keys. The
 * SMS send button has the listener send a code, and a callback keeps the returned reference ID in
 * the page model. getPageDate then builds that page model from the rows, but returns null until a
 * code has been requested and the agreement is ticked.
 */
package ctrip.android.pay.fastpay.function.cardcomplete;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.pay.business.component.CursorAutoNext;
import ctrip.android.pay.business.component.PayBaseSelectInfoBar;
import ctrip.android.pay.business.component.PayEditableInfoBar;
import ctrip.android.pay.business.component.PayPhoneGetVerifyView;
import ctrip.android.pay.business.component.WatcherToFormatIDCardNumber;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.h5.url.H5PayURL;
import ctrip.android.pay.business.listener.OnIDCardChangeListener;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.business.utils.CardInforUtil;
import ctrip.android.pay.business.utils.EditTextUtil;
import ctrip.android.pay.business.utils.IDCardUtil;
import ctrip.android.pay.business.viewmodel.BankCardModel;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;
import ctrip.android.pay.business.viewmodel.CursorAutoNextModel;
import ctrip.android.pay.business.viewmodel.PayFormatErrorModel;
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.CreditCardUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.util.Views;
import ctrip.android.pay.foundation.view.component.EditablePasswordTransformationMethod;
import ctrip.android.pay.foundation.view.component.SvgSwitcher;
import ctrip.business.comm.SotpClient;
import ctrip.common.hybrid.HybridRouter;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Implements OnIDCardChangeListener so the ID type chooser opened through the listener can push
 * the chosen type back through onIDCardChange.
 */
public class BindBankCardView extends LinearLayout implements OnIDCardChangeListener {
    private Context mContext;

    //子View集合
    private LinearLayout mBackgroundView;
    //光标自动跳转工具类集合
    private ArrayList<CursorAutoNextModel> mCursorAutoNextList = new ArrayList<>();
    //View集合，按输入项类型索引
    private SparseArray<View> inputViews = new SparseArray<>();

    /**
     * Source of the input-item flags, the selected card, the order data used for logging and
     * links, and the agreement state; the agreement toggle writes back into it.
     */
    private BankCardModel mBankCardModel;
    private IBindCardViewListener mListener;
    /**
     * Currently selected ID type; set only by setSelectIDCard, so it stays null when there is no
     * ID type row or the card's type list yields no type.
     */
    private IDCardChildModel mIdCardChildModel;
    //验证码参数
    private boolean mHasRequestSMSVerifyCode;//判断是否有请求过验证码
    //viewPage数据
    private BankCardPageModel viewPageModel;
    //证件号格式化监听
    private WatcherToFormatIDCardNumber mIdCardNumberWatcher;

    // 各种子View最大长度
    private static final int MAX_TEXT_INPUT_LENGTH = 40;

    public BindBankCardView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BindBankCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so all of them set vertical orientation, but only the
     * three-argument public constructor that takes a model builds the form.
     */
    public BindBankCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The model and listener must be assigned before initChildView, because every init step reads
     * mBankCardModel; initChildViewBackground must follow, since mBackgroundView is created inside
     * initChildView.
     */
    public BindBankCardView(@Nullable Context context, BankCardModel bankCardModel, IBindCardViewListener listener) {
        this(context);
        this.mBankCardModel = bankCardModel;
        this.mListener = listener;
        initChildView();
        initChildViewBackground();
    }

    private void initChildViewBackground() {
        mBackgroundView.setBackgroundResource(R.drawable.pay_fast_pay_dialog_bg);
    }

    /**
     * Rows are appended to mBackgroundView in call order, so this order is the on-screen order.
     * initIdType must run before initIdCardNumber, because the number row reads mIdCardChildModel,
     * which the type row sets.
     */
    private void initChildView() {
        //整体view结构自上而下
        initTitle();
        initBackgroundView();
        //银行卡信息
        initBankCardItem();
        //过期时间
        initExpireDate();
        initCvv();
        //持卡人
        initCardHolder();
        //证件类型
        initIdType();
        //证件号
        initIdCardNumber();
        //联系电话
        initPhone();
        //验证码
        initVerifyCode();
        //同意协议文案
        initBottomTip();
        //初始化光标自动跳转方式
        initCursorListener();
    }

    /**
     * Container for the card row and all input rows; the title and the agreement line are added to
     * this view directly, outside it.
     */
    private void initBackgroundView() {
        mBackgroundView = new LinearLayout(mContext);
        mBackgroundView.setOrientation(LinearLayout.VERTICAL);
        addView(mBackgroundView);
    }

    @SuppressLint("ResourceType")
    private void initBottomTip() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        SvgSwitcher svgSwitcher = new SvgSwitcher(getContext());
        svgSwitcher.setPadding(0, DeviceInfoUtil.dpToPx(12f), DeviceInfoUtil.dpToPx(12f), DeviceInfoUtil.dpToPx(12f));
        svgSwitcher.setResource(6528494, R.raw.pay_icon_fast_pay_agreement_selected,
                10400202, R.raw.pay_icon_fast_pay_agreement_unselected);
        // The toggle starts from the model's agreementChecked value.
        svgSwitcher.setChecked(mBankCardModel.agreementChecked);
        svgSwitcher.setOnCheckedChangeListener(new SvgSwitcher.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SvgSwitcher svgSwitcher, boolean isChecked) {
                // Keeps the model in step with the toggle, since checkInputData reads
                // mBankCardModel.agreementChecked rather than the view.
                mBankCardModel.agreementChecked = isChecked;
            }
        });

        TextView prompt = new TextView(mContext);
        String promptOne = getResources().getString(R.string.pay_update_bankcard_tips_one);
        // With no agreementTitle in the model, a fixed string resource is used as the link text
        // instead.
        String promptTxt = TextUtils.isEmpty(mBankCardModel.agreementTitle) ? getResources().getString(R.string.pay_fast_agree_open_withhold) : mBankCardModel.agreementTitle;
        prompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DP_12));
        prompt.setTextColor(ResourcesCompat.getColorStateList(getResources(), R.drawable.pay_fast_pay_agree_open_withhold_selector, null));
        // A fully transparent highlight keeps a tapped span from showing a coloured background.
        prompt.setHighlightColor(0x00000000);

        SpannableString spanableInfo = new SpannableString(promptOne + promptTxt);

        // The switcher itself serves as this span's click listener, so taps on the leading text
        // are forwarded to the switcher.
        final SilentTextSpan selectoSpan = new SilentTextSpan(svgSwitcher, 0xff639dee);
        final SilentTextSpan clickSpan = new SilentTextSpan(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a custom agreement title, a URL built from the order's business type, order
                // ID and that title is opened. Otherwise a fixed page is opened, which casts
                // mContext to Activity, so this view needs an Activity context.
                if (!TextUtils.isEmpty(mBankCardModel.agreementTitle)) {
                    logClick("c_pay_bank_daikou_protocol_2");
                    HybridRouter
                            .openUrl(mContext,
                                    PayJumpUtil.buildAgreementUrl(mBankCardModel.payOrderModel.busType,
                                            mBankCardModel.payOrderModel.orderID, mBankCardModel.agreementTitle,
                                            2L, ""), "");
                } else {
                    logClick("c_pay_bank_daikou_protocol");
                    PayJumpUtil.jumpAgreeWithHoldPage((Activity) mContext);
                }
            }
        }, 0xff639dee);

        // Spans follow the text lengths: with promptOne of 5 chars and promptTxt of 8, the
        // switcher span covers [0,5) and the link span covers [5,13).
        spanableInfo.setSpan(selectoSpan, 0, promptOne.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(clickSpan, promptOne.length(), promptOne.length() + promptTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        prompt.setText(spanableInfo);

        // LinkMovementMethod is what routes touches on the text to the ClickableSpans; without it,
        // neither span would receive taps.
        prompt.setMovementMethod(LinkMovementMethod.getInstance());

        linearLayout.addView(svgSwitcher, new LayoutParams(DeviceInfoUtil.dpToPx(30f), DeviceInfoUtil.dpToPx(42f)));
        linearLayout.addView(prompt);

        // Key 24 is how showAgreementPopups finds the switcher to anchor its reminder.
        inputViews.put(24, svgSwitcher);
        addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * ClickableSpan that draws in a fixed colour with no underline and no shadow, and forwards
     * clicks to its listener; a null listener makes the click do nothing.
     */
    class SilentTextSpan extends ClickableSpan {

        OnClickListener listener;
        @ColorInt
        int color;

        public SilentTextSpan(OnClickListener listener, int color) {
            this.listener = listener;
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }

        @Override
        public void onClick(View widget) {
            if(listener !=null){
                listener.onClick(widget);
            }
        }
    }

    /**
     * Added straight to this view, so it sits above the background container with a 12dp gap
     * below.
     */
    private void initTitle() {
        TextView title = new TextView(mContext);
        title.setText(getResources().getString(R.string.pay_bind_card_title));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DP_14));
        title.setTextColor(ResoucesUtils.getColor(R.color.color_666666));
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DeviceInfoUtil.dpToPx(12f);
        addView(title, layoutParams);
    }

    /**
     * Runs last in initChildView so that the list already holds the model of every row registered
     * through addCursorModel.
     */
    private void initCursorListener() {
        new CursorAutoNext(mCursorAutoNextList);
    }

    /**
     * 初始化并添加验证码输入View
     */
    private void initVerifyCode() {
        // Built only when the model asks for an SMS code. The row is keyed and tagged 18 and
        // registered with a cursor length of 6; the send listener reads it back by that key.
        if (mBankCardModel.bankCardInputItemModel.isNeedPhoneVerifyCode) {
            PayPhoneGetVerifyView phoneGetVerifyView = new PayPhoneGetVerifyView(mContext);
            phoneGetVerifyView.setLabelWidth(getResources().getDimensionPixelOffset(R.dimen.dp_72));
            //配置ceib发送验证码功能
            phoneGetVerifyView.initCeibPhoneVerifyCode();
            phoneGetVerifyView.setLabelText(getResources().getString(R.string.verify_code));
            phoneGetVerifyView.setLabelStyle(R.style.pay_16_222222);
            phoneGetVerifyView.setEditStyle(R.style.pay_18_222222, R.style.pay_18_d8d8d8);
            phoneGetVerifyView.setEditHintColor(ResoucesUtils.getColor(R.color.pay_color_d8d8d8));
            phoneGetVerifyView.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, 0, 0);
            LayoutParams verifyCodeViewParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_59));
            phoneGetVerifyView.setVerifyBtnStyle(256);
            phoneGetVerifyView.setProgressLayoutVisibility(View.VISIBLE);
            phoneGetVerifyView.setDividerVisibility(View.VISIBLE);
            phoneGetVerifyView.setSendButtonClickListener(mSendButtonClickListener);
            phoneGetVerifyView.setTag(18);
            phoneGetVerifyView.clearFocus();
            phoneGetVerifyView.setEditable(true);
            addCursorModel(18, 6, phoneGetVerifyView);
            mBackgroundView.addView(phoneGetVerifyView, verifyCodeViewParam);
            inputViews.put(18, phoneGetVerifyView);
        }
    }

    /**
     * Built only when a phone number is required.
     */
    private void initPhone() {
        if (mBankCardModel.bankCardInputItemModel.isNeedMobilePhone) {
            PayPhoneGetVerifyView phoneGetVerifyView = new PayPhoneGetVerifyView(mContext);
            phoneGetVerifyView.setLabelWidth(getResources().getDimensionPixelOffset(R.dimen.dp_72));
            phoneGetVerifyView.setEditHint(getResources().getString(R.string.pay_phone_no_hint));
            phoneGetVerifyView.setLabelText(getResources().getString(R.string.pay_phone_no));
            phoneGetVerifyView.setLabelStyle(R.style.pay_12_222222);
            phoneGetVerifyView.setEditStyle(R.style.pay_18_222222, R.style.pay_18_d8d8d8);
            phoneGetVerifyView.setValueStyle(R.style.pay_18_222222);
            phoneGetVerifyView.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            phoneGetVerifyView.setDividerVisibility(View.GONE);
            phoneGetVerifyView.setProgressLayoutVisibility(View.GONE);
            phoneGetVerifyView.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, 0, 0);
            LayoutParams phoneParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_59));
            phoneGetVerifyView.setTag(19);
            mBackgroundView.addView(phoneGetVerifyView, phoneParam);


            // The phone is editable only when the selected card carries no mobile number.
            // Otherwise the stored number is shown masked and no cursor model is added, so
            // auto-advance skips this row.
            boolean canModifyPhone = StringUtil.emptyOrNull(mBankCardModel.selectBindCardModel.mobilephone);
            phoneGetVerifyView.setEditable(canModifyPhone);
            phoneGetVerifyView.setClickable(canModifyPhone);
            phoneGetVerifyView.setHasArrow(false);
            if (!canModifyPhone) {
                phoneGetVerifyView.setPhoneNo(EditTextUtil.showStarForPhoneNO(mBankCardModel.selectBindCardModel.mobilephone));
            } else {
                addCursorModel(19, 11, phoneGetVerifyView);
            }
            inputViews.put(19, phoneGetVerifyView);
        }
    }

    /**
     * maxLength 0 leaves the bar's limit untouched here; setIdNumberInput sets the real limit from
     * the selected type, and does nothing if no type was selected.
     */
    private void initIdCardNumber() {
        if (mBankCardModel.bankCardInputItemModel.isNeedIdCardNumber) {
            PayEditableInfoBar payEditableInfoBar = new PayEditableInfoBar(mContext);
            setPayEditableInfoBar(payEditableInfoBar, 0, 0, R.string.pay_input_idcard_num, 0, R.string.pay_certificate_number_hint, 72, 17);
            setIdNumberInput(mIdCardChildModel, payEditableInfoBar);
            addCursorModel(17, -1, payEditableInfoBar);
            inputViews.put(17, payEditableInfoBar);
        }
    }

    /**
     * The type row shows a name rather than an edit field, and its value starts as the first type
     * taken from the card's iDCardTypeList.
     */
    private void initIdType() {
        if (mBankCardModel.bankCardInputItemModel.isNeedIdType) {
            PayEditableInfoBar payEditableInfoBar = new PayEditableInfoBar(mContext);
            payEditableInfoBar.setTextViewVisible(true);
            payEditableInfoBar.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            payEditableInfoBar.setTextViewStyle(R.style.pay_18_222222);
            setPayEditableInfoBar(payEditableInfoBar, R.drawable.pay_payment_method_item_selector,
                    0, 0, 0, R.string.pay_card_list_title, 72, 16);

            IDCardChildModel selectType = IDCardUtil.getFirstIDCardType(mBankCardModel.selectBindCardModel.iDCardTypeList);
            setSelectIDCard(selectType, payEditableInfoBar);
            // The arrow is decided after the initial type is set, from how many types the list
            // offers.
            handleIsHasArrow(payEditableInfoBar);
            inputViews.put(16, payEditableInfoBar);

            payEditableInfoBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no current activity the tap is ignored. Otherwise the keyboard is
                    // hidden and the listener is asked to show the type list for the current type;
                    // the choice returns through onIDCardChange.
                    if (FoundationContextHolder.getCurrentActivity() == null) {
                        return;
                    }
                    CtripInputMethodManager.hideSoftInput(FoundationContextHolder.getCurrentActivity());
                    if (mListener != null) {
                        mListener.showIdCardTypeListView(mIdCardChildModel);
                    }
                }
            });
        }
    }

    /**
     * Holder name row, capped at MAX_TEXT_INPUT_LENGTH characters and keyed 14.
     */
    private void initCardHolder() {
        if (mBankCardModel.bankCardInputItemModel.isNeedName) {
            PayEditableInfoBar payEditableInfoBar = new PayEditableInfoBar(mContext);
            setPayEditableInfoBar(payEditableInfoBar, 0, MAX_TEXT_INPUT_LENGTH, R.string.pay_input_creditcard_name_single, 0,
                    R.string.pay_creditcard_hoder_name, 72, 14);
            addCursorModel(14, -1, payEditableInfoBar);
            inputViews.put(14, payEditableInfoBar);
        }
    }

    /**
     * The CVV length depends on the card: an AMEX bank code allows 4 digits, any other allows 3,
     * and the same value caps the field and sets the cursor model length.
     */
    private void initCvv() {
        if (mBankCardModel.bankCardInputItemModel.isNeedCvv) {
            boolean isAMexCard = CardInforUtil.isAMEXCard(mBankCardModel.selectBindCardModel.bankcode);
            int maxLength = isAMexCard ? 4 : 3;
            PayEditableInfoBar payEditableInfoBar = new PayEditableInfoBar(mContext);
            payEditableInfoBar.setOnQuestImgClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The help page differs for AMEX cards, using the captured isAMexCard value.
                    logClick("c_pay_quickpay_payway_help2");
                    go2HelperPage(isAMexCard ? H5PayURL.eH5PayURLType.H5PayURLType_Cvv2_AMEX_Help : H5PayURL.eH5PayURLType.H5PayURLType_Cvv2_Help);
                }
            });
            // The transformation method is set before the shared setup; the field's input is
            // masked.
            payEditableInfoBar.getmEditText().setTransformationMethod(new EditablePasswordTransformationMethod());
            setPayEditableInfoBar(payEditableInfoBar, 0, maxLength, isAMexCard ? R.string.creditcard_cvv_hint_amex : R.string.creditcard_cvv_hint, 2, R.string.pay_creditcard_cvv, 72, true, 11);
            addCursorModel(11, maxLength, payEditableInfoBar);
            inputViews.put(11, payEditableInfoBar);
        }
    }

    /**
     * Expiry row, limited to 5 characters with a matching cursor length; its text is later passed
     * through CreditCardUtil.formatDate in buildPageData.
     */
    private void initExpireDate() {
        if (mBankCardModel.bankCardInputItemModel.isNeedExpireDate) {
            PayEditableInfoBar payEditableInfoBar = new PayEditableInfoBar(mContext);
            payEditableInfoBar.setupWithDateType();
            payEditableInfoBar.setOnQuestImgClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    logClick("c_pay_quickpay_payway_help1");
                    go2HelperPage(H5PayURL.eH5PayURLType.H5PayURLType_Card_Expire_Tip);
                }
            });
            setPayEditableInfoBar(payEditableInfoBar, 0, 5, R.string.pay_creditcard_expire_date_hint_edit, 2, R.string.pay_creditcard_expire_date, 72, true, 15);
            // The date-type key listener is attached after setPayEditableInfoBar has configured
            // and added the bar.
            payEditableInfoBar.setOnKeyListenerWithDateType();
            addCursorModel(15, 5, payEditableInfoBar);
            inputViews.put(15, payEditableInfoBar);
        }
    }

    /**
     * Always shown, whatever the flags. It is not put in inputViews, so it is never highlighted as
     * an input or read back; card data comes from the model instead.
     */
    private void initBankCardItem() {
        PayBaseSelectInfoBar cardItem = new PayBaseSelectInfoBar(mContext);
        cardItem.setLabelText(getResources().getString(R.string.pay_creditcard_bank_prompt));
        cardItem.setLabelStyle(R.style.pay_text_14_666666);
        cardItem.setValueStyle(R.style.pay_text_15_1491cf);
        cardItem.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.DP_12), 0, getResources().getDimensionPixelOffset(R.dimen.DP_12));
        cardItem.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, getResources().getDimensionPixelOffset(R.dimen.DP_10), 0);
        cardItem.setHasChange(false);
        // Shows the selected card and the model's logo URL; a null logo in the model would fail
        // here.
        cardItem.refreshView(mBankCardModel.selectBindCardModel, mBankCardModel.logo.url);
        LinearLayout.LayoutParams cardItemParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dp_72));
        cardItemParam.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, 0);
        mBackgroundView.addView(cardItem, cardItemParam);
        // One-dp divider placed directly under the card row.
        View topDivider = new View(getContext());
        LinearLayout.LayoutParams topDividerParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfoUtil.dpToPx(1f));
        topDivider.setBackgroundColor(getResources().getColor(R.color.pay_ui_bg_divider));
        mBackgroundView.addView(topDivider, topDividerParam);
    }


    /*****************
     **  基础功能  *****
     ****************/
    private View.OnClickListener mSendButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            logClick("c_pay_quickpay_payway_sms");
            PayPhoneGetVerifyView getVerifyView = findPayPhoneView(18);
            // Without a network a toast is shown; with one, the code row's selected state is
            // cleared before the page data is built.
            if (!NetworkStateUtil.checkNetworkState()) {

                CommonUtil.showToast(getContext().getString(R.string.pay_no_network));
            } else getVerifyView.setSelected(false);
            // Passing true skips the requested-code check and the agreement check, so a code can
            // be sent before the box is ticked. It also builds viewPageModel, which onSucceed
            // later writes the reference ID into.
            BankCardPageModel model = getPageDate(true);
            if (model != null) {
                getVerifyView.showProgressCircle();
                getVerifyView.getmEditText().setHint(R.string.pay_input_verify_code);
                if (mListener != null) {
                    // The same result object goes to the listener and to the handler, so whatever
                    // the listener fills in is what onSucceed reads.
                    PhoneVerifyCodeResultModel payServerResult = new PhoneVerifyCodeResultModel();
                    mListener.sendPhoneVerifyCode(new GetVerifyCodeHandler(payServerResult), model, payServerResult);
                    // The flag is set once the request is handed to the listener; it is cleared
                    // again by onFailed or clearReferenceID.
                    mHasRequestSMSVerifyCode = true;
                }
            }
        }
    };

    /**
     * Only PayEditableInfoBar and PayPhoneGetVerifyView rows are registered; any other view
     * returns without adding a model. Callers pass the row's input key as cardItem, the length at
     * which the cursor should move on (for example 6 for the SMS code), or -1 for rows of variable
     * length.
     */
    private void addCursorModel(int cardItem, int length, View view) {
        PayFormatErrorModel payFormatErrorModel = new PayFormatErrorModel();
        EditText editText = null;
        if (view instanceof PayEditableInfoBar) {
            editText = ((PayEditableInfoBar) view).getmEditText();
        } else if (view instanceof PayPhoneGetVerifyView) {
            editText = ((PayPhoneGetVerifyView) view).getmEditText();
        } else {
            return;
        }

        if (editText != null) {
            CursorAutoNextModel model = new CursorAutoNextModel();
            model.editText = editText;
            model.length = length;
            model.cardItem = cardItem;
            model.payFormatErrorModel = payFormatErrorModel;
            mCursorAutoNextList.add(model);
        }
    }

    /**
     * Same as the full overload, without the help icon.
     */
    private void setPayEditableInfoBar(PayEditableInfoBar payEditableInfoBar,
                                       int InfoBarBackground, int maxLength, int hintStyle, int inputType, int titleStyle, int width, int tag) {
        setPayEditableInfoBar(payEditableInfoBar, InfoBarBackground, maxLength, hintStyle, inputType, titleStyle, width, false, tag);
    }

    /**
     * A zero in any int argument means leave that setting alone. For example, the CVV call passes
     * background 0, so no background is set, and maxLength 3 or 4, so the limit is applied. The
     * bar is tagged with its input key and appended to mBackgroundView, so the order of calls
     * decides row order.
     */
    public void setPayEditableInfoBar(PayEditableInfoBar payEditableInfoBar,
                                      int infoBarBackground, int maxLength, int hintStyle, int inputType, int titleStyle, int width, boolean isQuestBtnVisible, int tag) {
        if (payEditableInfoBar == null)
            return;
        if (infoBarBackground != 0)
            payEditableInfoBar.setBackgroundResource(infoBarBackground);
        if (isQuestBtnVisible) {
            payEditableInfoBar.setQuestImgVisibility(true);
        }
        payEditableInfoBar.setEditTextStyle(R.style.pay_18_222222);
        if (maxLength != 0)
            payEditableInfoBar.setEditMaxLength(maxLength);
        if (hintStyle != 0)
            payEditableInfoBar.setEditorHintStyle(hintStyle, R.style.pay_18_d8d8d8);
        if (inputType != 0)
            payEditableInfoBar.setInputType(inputType);
        payEditableInfoBar.setTitleStyle(R.style.pay_16_222222);
        if (titleStyle != 0)
            payEditableInfoBar.setTitleText(titleStyle);
        if (width != 0)
            payEditableInfoBar.setLabelWidth(DeviceInfoUtil.dpToPxWithMetrics(getResources().getDisplayMetrics(), width));
        payEditableInfoBar.getEditInfoBar().setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.DP_50));
        payEditableInfoBar.setTag(tag);
        addViewWithParam(payEditableInfoBar);
    }

    /**
     * Every editable row gets the same DP_59 height and 10dp horizontal padding inside the
     * background container.
     */
    private void addViewWithParam(View view) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_59));
        view.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10),
                0, getResources().getDimensionPixelOffset(R.dimen.DP_10), 0);
        mBackgroundView.addView(view, layoutParams);
    }

    /**
     * 跳转帮助页面
     */
    private void go2HelperPage(H5PayURL.eH5PayURLType eType) {
        if (FoundationContextHolder.getCurrentActivity() == null) {
            return;
        }
        CtripInputMethodManager.hideSoftInput(FoundationContextHolder.getCurrentActivity());
        PayJumpUtil.goToH5AdvContainer(FoundationContextHolder.getCurrentActivity(), eType);
    }

    /**
     * A null type or bar leaves both the shown name and mIdCardChildModel unchanged.
     */
    private void setSelectIDCard(IDCardChildModel cardModel, PayEditableInfoBar payEditableInfoBar) {
        if (cardModel == null || payEditableInfoBar == null) {
            return;
        }
        payEditableInfoBar.setTextViewValue(cardModel.idCardName);
        mIdCardChildModel = cardModel;
    }

    /**
     * 设置证件输入框
     */
    private void setIdNumberInput(IDCardChildModel cardModel, PayEditableInfoBar payEditableInfoBar) {
        if (cardModel == null || payEditableInfoBar == null) {
            return;
        }
        int maxLength = 0;
        // The previous watcher is removed before a new one is made, so switching types repeatedly
        // never stacks format watchers on the field.
        payEditableInfoBar.getmEditText().removeTextChangedListener(mIdCardNumberWatcher);
        WatcherToFormatIDCardNumber watcherToFormatIDCardNumber = new WatcherToFormatIDCardNumber(payEditableInfoBar);
        mIdCardNumberWatcher = watcherToFormatIDCardNumber;

        // 身份证类型
        if (1 == cardModel.iDCardType) {
            maxLength = 20;
            payEditableInfoBar.setCtripKeyboard(true, this);
            payEditableInfoBar.getmEditText().addTextChangedListener(watcherToFormatIDCardNumber);
        } else {
            maxLength = MAX_TEXT_INPUT_LENGTH;
            payEditableInfoBar.setCtripKeyboard(false);
        }
        payEditableInfoBar.setMaxLength(maxLength);
    }

    /**
     * A type list containing "|" (for example "1|2") offers a choice, so the row shows an arrow
     * and stays enabled. A single entry disables it, and a disabled view does not deliver clicks,
     * so the chooser cannot open.
     */
    private void handleIsHasArrow(PayEditableInfoBar payEditableInfoBar) {
        if (mBankCardModel.selectBindCardModel == null)
            return;
        if (!TextUtils.isEmpty(mBankCardModel.selectBindCardModel.iDCardTypeList) && mBankCardModel.selectBindCardModel.iDCardTypeList.contains("|")) {
            payEditableInfoBar.setHasArrow(true);
            payEditableInfoBar.setEnabled(true);
        } else {
            payEditableInfoBar.setHasArrow(false);
            payEditableInfoBar.setEnabled(false);
        }
    }

    /**
     * Submission path: returns null when a required code was never requested or the agreement is
     * unticked.
     */
    public BankCardPageModel getPageDate() {
        return getPageDate(false);
    }

    /**
     * Highlights are cleared first so earlier errors do not linger. When isSendMessage is false, a
     * required but unrequested code ends the call with null after showing an alert. When it is
     * true, only the data is built, and checkInputData passes it through.
     */
    public BankCardPageModel getPageDate(boolean isSendMessage) {
        resetHighLightView();
        if (!isSendMessage && needRequestVerifySMS()) {
            return null;
        }
        BankCardPageModel pageModel = buildPageData();
        return checkInputData(pageModel, isSendMessage) ? pageModel : null;
    }

    /**
     * The only check is the agreement box, and it is skipped while sending a code; no other field
     * content is validated here.
     */
    private boolean checkInputData(BankCardPageModel pageModel, boolean isSendVerificationcode) {
        // 校验同意协议勾选框
        if (!mBankCardModel.agreementChecked && !isSendVerificationcode) {
            showAgreementPopups();
            return false;
        }
        return true;
    }

    /**
     * 显示协议 Popups
     */
    private void showAgreementPopups() {
        // The reminder is anchored to the switcher at its left and top padding offsets; without
        // key 24 nothing is shown.
        SvgSwitcher svgSwitcher = (SvgSwitcher) inputViews.get(24);
        if (svgSwitcher == null) {
            return;
        }
        Views.showToast(
                svgSwitcher,
                PayResourcesUtilKt.getString(R.string.pay_fast_pay_agreement_remind),
                svgSwitcher.getPaddingLeft(),
                svgSwitcher.getPaddingTop()
        );
    }

    /**
     * Looks the key up as an editable bar first, then as a phone row, because each finder returns
     * null for the other type.
     */
    private void showErrorView(int errorType, boolean hasFocus) {
        ViewGroup viewGroup = findPayEditableView(errorType);
        if (viewGroup == null) {
            viewGroup = findPayPhoneView(errorType);
        }

        if (viewGroup != null) {
            setEditTextSelectWithError(viewGroup, hasFocus);
        }
    }

    /**
     * Clears the selected state on the input rows inside mBackgroundView.
     */
    private void resetHighLightView() {
        // The agreement switcher lives outside mBackgroundView, so its state is not touched here.
        for (int i = 0; i < mBackgroundView.getChildCount(); i++) {
            View view = mBackgroundView.getChildAt(i);
            view.setSelected(false);
        }
    }

    /**
     * The row is always marked selected; isErrorState only decides whether its edit field takes
     * focus or drops it.
     */
    private static void setEditTextSelectWithError(View errorView, boolean isErrorState) {
        if (errorView != null) {
            EditText editText = null;
            if (errorView instanceof PayEditableInfoBar) {
                editText = ((PayEditableInfoBar) errorView).getmEditText();
            } else if (errorView instanceof PayPhoneGetVerifyView) {
                editText = ((PayPhoneGetVerifyView) errorView).getmEditText();
            }
            errorView.setSelected(true);

            if (editText != null) {
                if (isErrorState) {
                    editText.requestFocus();
                } else {
                    editText.clearFocus();
                }
            }
        }
    }

    /************
     **  数据  *****
     ***********/

    private BankCardPageModel buildPageData() {
        // A fresh page model is built on every call, so the reference ID from the previous one is
        // copied over; otherwise the ID stored by the SMS callback would be lost. On the first
        // call it starts as "".
        String referenceID = viewPageModel != null ? viewPageModel.referenceID : "";
        viewPageModel = new BankCardPageModel();
        viewPageModel.referenceID = referenceID;
        // The card number, bank ID and bank name come from the model, not from any input row.
        viewPageModel.cardInfoModel.getCardNameModel().setBankCardNO(mBankCardModel.selectBindCardModel.cardNumber);
        viewPageModel.cardTypeId = mBankCardModel.selectBindCardModel.cardBankID;
        viewPageModel.cardInfoModel.getCardNameModel().setCardName(mBankCardModel.bankName);
        PayEditableInfoBar editableInfoBar = findPayEditableView(15);
        if (editableInfoBar != null) {
            viewPageModel.setExpireDate(CreditCardUtil.formatDate(editableInfoBar.getEditorText()));
        }
        editableInfoBar = findPayEditableView(11);
        if (editableInfoBar != null) {
            viewPageModel.cvv = editableInfoBar.getEditorText();
        }
        editableInfoBar = findPayEditableView(14);
        if (editableInfoBar != null) {
            viewPageModel.cardHolder = editableInfoBar.getEditorText();
        }
        PayEditableInfoBar selectInfoBar = findPayEditableView(16);
        // The result holds the clone() of the selected type, not the field itself, and only when
        // the type row exists.
        if (selectInfoBar != null && mIdCardChildModel != null) {
            viewPageModel.idCardChildModel = mIdCardChildModel.clone();
        }
        editableInfoBar = findPayEditableView(17);
        if (editableInfoBar != null && viewPageModel.idCardChildModel != null) {
            // The ID number is stored with its spaces removed (for example "1101 0119" becomes
            // "11010119"), and only when an ID type was attached above.
            viewPageModel.idCardChildModel.iDCardNo = editableInfoBar.getEditorText().replace(" ", "");
        }
        PayPhoneGetVerifyView phoneGetVerifyView = findPayPhoneView(19);
        if (phoneGetVerifyView != null) {
            // A phone number already on the card wins; otherwise the typed number is used with its
            // spaces removed.
            viewPageModel.phoneNO = TextUtils.isEmpty(mBankCardModel.selectBindCardModel.mobilephone) ? phoneGetVerifyView.getPhoneNo().replace(" ", "") : mBankCardModel.selectBindCardModel.mobilephone;
        }
        phoneGetVerifyView = findPayPhoneView(18);
        if (phoneGetVerifyView != null) {
            // The SMS code is read through getPhoneNo, the same accessor the phone row uses.
            viewPageModel.verifyCode = phoneGetVerifyView.getPhoneNo();
        }
        return viewPageModel;
    }

    /**
     * 通用方法:根据索引值寻找对应控件并强转
     */
    public PayEditableInfoBar findPayEditableView(int index) {
        // Returns null both for a missing key and for a key holding another type;
        // findPayEditableView(18), for instance, is null because 18 holds a phone row.
        View oView = inputViews.get(index);
        if (oView != null && oView instanceof PayEditableInfoBar) {
            return (PayEditableInfoBar) oView;
        }
        return null;
    }

    /**
     * 通用方法:根据索引值寻找对应控件并强转
     */
    public PayPhoneGetVerifyView findPayPhoneView(int index) {
        View oView = inputViews.get(index);
        if (oView != null && oView instanceof PayPhoneGetVerifyView) {
            return (PayPhoneGetVerifyView) oView;
        }
        return null;
    }

    /*************
     ***回调处理****
     **************/
    @Override
    public void onIDCardChange(IDCardChildModel cardModel) {
        ViewGroup idTypeView = findPayEditableView(16);
        setSelectIDCard(cardModel, (PayEditableInfoBar) idTypeView);

        ViewGroup idNumberView = findPayEditableView(17);
        setIdNumberInput(cardModel, (PayEditableInfoBar) idNumberView);
    }

    /**
     * Puts the received text straight into the SMS code row, key 18.
     */
    public void onVerifyCodeRecevicd(String msg) {
        PayPhoneGetVerifyView getVerifyView = findPayPhoneView(18);
        getVerifyView.setPhoneNo(msg);
    }
    /**
     * Callback for the send-code request; it reads the result object that was filled in through
     * the listener.
     */
    private class GetVerifyCodeHandler implements PaySOTPCallback<SendVerificationCodeResponse> {

        // 需要返回出去的结果，通过上下文赋值
        private PhoneVerifyCodeResultModel mPayServerResult = null;

        public GetVerifyCodeHandler(PhoneVerifyCodeResultModel returnResult) {
            super();
            mPayServerResult = returnResult;
        }

        @Override
        public void onSucceed(@NotNull SendVerificationCodeResponse o) {
            PayPhoneGetVerifyView payPhoneGetVerifyView = findPayPhoneView(18);
            // The countdown starts on every success, before the result code is checked.
            payPhoneGetVerifyView.startVerifyCodeTimer(false, false);
            // When bit 0 of vCodeStatus is set, the reference ID and the request flag are both
            // cleared, so a later getPageDate() asks for a new code.
            if ((o.vCodeStatus & 1) == 1) {
                clearReferenceID();
            }

            // Result 0 stores the server's reference ID in viewPageModel, which the send click
            // built just before the request. Result 4 only clears the typed code, and any other
            // result resets the send button.
            if (mPayServerResult.result == 0) {
                viewPageModel.referenceID = mPayServerResult.referenceID;
                // 0 - 成功
            } else {
                // 其它异常情况，提示错误信息
                CommonUtil.showToast(mPayServerResult.reulstMessage);
                if (mPayServerResult.result == 4) {
                    payPhoneGetVerifyView.cleanEditorText();
                } else {
                    payPhoneGetVerifyView.resetVerifyBtnImmediately();
                }
            }
        }

        @Override
        public void onFailed(@Nullable SotpClient.SotpError sotpError) {
            // The error text is shown only when an error object is supplied; the progress circle
            // is hidden either way.
            if (sotpError != null) {
                CommonUtil.showToast(sotpError.errorInfo);
            }
            PayPhoneGetVerifyView getVerifyView = findPayPhoneView(18);
            getVerifyView.hideProgressCricle();
            // Clearing the flag means the next submit asks the user to request a code again.
            mHasRequestSMSVerifyCode = false;
        }
    }

    // 获取验证是否ok
    private boolean needRequestVerifySMS() {
        // Applies only when the form requires a code and none has been requested. The code row is
        // highlighted and an alert is shown on the current activity, cast to FragmentActivity.
        if (mBankCardModel.bankCardInputItemModel.isNeedPhoneVerifyCode && !mHasRequestSMSVerifyCode) {
            PayPhoneGetVerifyView payPhoneGetVerifyView = findPayPhoneView(18);
            EditTextUtil.setEditTextSelectWithError(payPhoneGetVerifyView, true, true);
            AlertUtils.showErrorInfo(
                    (FragmentActivity) FoundationContextHolder.getCurrentActivity(),
                    PayResourcesUtilKt.getString(R.string.pay_sms_code_error_resend),
                    PayResourcesUtilKt.getString(R.string.pay_btn_confirm),
                    "NEED_VERIFY_CODE_ALERT");
            return true;
        }
        return false;
    }

    public void clearVerifyCode() {
        PayPhoneGetVerifyView payPhoneGetVerifyView = findPayPhoneView(18);
        // The code row may be absent, so it is checked before being cleared.
        if (payPhoneGetVerifyView != null) {
            payPhoneGetVerifyView.cleanEditorText();
        }
    }

    public void clearReferenceID() {
        // Does nothing before the first page model exists; the request flag is reset only
        // alongside the reference ID.
        if (viewPageModel != null) {
            viewPageModel.referenceID = "";
            mHasRequestSMSVerifyCode = false;
        }
    }

    private void logClick(String key) {
        // The order ID and business type are turned into strings by concatenation with "",
        // alongside the order's request ID.
        PayUbtLogUtilKt.payLogCode(key, "" + mBankCardModel.payOrderModel.orderID,
                mBankCardModel.payOrderModel.requestID,
                mBankCardModel.payOrderModel.busType + "");
    }

}
