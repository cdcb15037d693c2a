/*
 * Builds one real-name authentication panel and reuses it across several stages: bank card,
 * traveller (one or many), Alipay or WeChat authorisation, Alipay confirmation, and success. Each
 * init or change method rewrites the same inflated views' texts, drawables, margins and
 * visibility, and records the stage in currentAuthCode. The confirm button reads that code to pick
 * an OnAuthClickListener call, either directly or through showConfirmDialog. The cancel button
 * hands the code to cancelAuth. The traveller list is built from TravelPeopleItemView rows, and
 * the single chosen row is kept in selectTravelPeopleModel.
 */
package ctrip.android.pay.business.auth.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.android.pay.business.auth.model.PayGetShowUserInfo;
import ctrip.android.pay.business.auth.util.IDCardUtilKt;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.util.ViewUtilKt;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.common.util.DeviceInfoUtil;

import java.util.ArrayList;

/**
 * 认证dialog弹窗
 */
public class PayAuthDialog extends LinearLayout {

    /**
     * Stage codes held in currentAuthCode; the confirm-button switch and showConfirmDialog compare
     * against them, so every value must stay distinct. The entry init methods set codes 1 to 5,
     * changeToAliAuthProcessView sets 100 and authSuccessResultView sets 99.
     */
    public final static int AUTH_SUCCESS = 99;
    public final static int TRAVEL_PEOPLE_AUTH = 1;
    public final static int ALI_PAY_AUTH = 2;
    public final static int ALI_PAY_AUTH_CONFIRM = 100;
    public final static int BANK_CARD_AUTH = 3;
    public final static int WECHAT_AUTH = 4;
    public final static int WECHAT_MINI_PROGRAM_AUTH = 5;

    private ScrollView mMiddleScrollLayout = null;
    private LinearLayout mMiddleLayout = null;
    private ImageView mTopAuthImageView = null;
    private TextView mTopTitlePaySuccess = null;
    private TextView mTitle = null;
    private TextView mSmallTitle = null;
    private CtripTextView mBtnTxt = null;
    private OnAuthClickListener mAuthClickListener = null;
    private LinearLayout llBtnContainer;
    private TextView btnCancel;
    private LinearLayout mPayTipLayout = null;
    /**
     * Stage set by the last init or change method called, and read by both buttons. Its default 0
     * matches no case, so before any init the confirm button does nothing.
     */
    public int currentAuthCode;
    /**
     * Traveller passed to confirmAuth: set automatically when there is a single traveller, or by a
     * row tap in the list.
     */
    public AccountInfo selectTravelPeopleModel = null;
    /**
     * Set only by the bank-card and traveller init methods; showConfirmDialog returns early while
     * mFragmentActivity is null.
     */
    PayGetShowUserInfo mPayGetShowUserInfo = null;
    FragmentActivity mFragmentActivity = null;
    private TextView tvTip;

    public PayAuthDialog(Context context){
        super(context);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // every findViewById below searches them.
        LayoutInflater.from(getContext()).inflate(R.layout.pay_auth_layout, this);
        setGravity(Gravity.CENTER);
        mPayTipLayout = findViewById(R.id.pay_auth_tip_layout);
        mTopTitlePaySuccess = findViewById(R.id.pay_ad_title_tv);
        mMiddleScrollLayout = findViewById(R.id.auth_middle_scroll_layout);
        mMiddleLayout = findViewById(R.id.auth_middle_layout);
        mTopAuthImageView = findViewById(R.id.auth_top_image);
        mTitle = findViewById(R.id.auth_title);
        mSmallTitle = findViewById(R.id.auth_small_title);
        llBtnContainer = findViewById(R.id.ll_btn_container);
        btnCancel = findViewById(R.id.btn_cancel);
        mBtnTxt = (CtripTextView) findViewById(R.id.auth_confirm_btn);
        mBtnTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener no stage acts; this also guards showConfirmDialog, which
                // calls the listener without its own null check.
                if (mAuthClickListener == null) return;
                switch (currentAuthCode) {
                    case TRAVEL_PEOPLE_AUTH://完成修改信息认证
                        // The traveller stage reads selectTravelPeopleModel.name here, so a
                        // selection must exist; in the list case the button stays unclickable
                        // until a row is tapped, which keeps this from running with a null model.
                        showConfirmDialog(selectTravelPeopleModel.name);
                        break;
                    case ALI_PAY_AUTH://完成支付宝获取信息
                        mAuthClickListener.getAliAuthInfo();
                        break;
                    case ALI_PAY_AUTH_CONFIRM://完成支付宝认证确认
                        // The Alipay confirmation stage confirms straight away with a null model,
                        // skipping the alert used by the bank-card stage.
                        mAuthClickListener.confirmAuth(null);
                        break;
                    case BANK_CARD_AUTH://完成银行卡认证
                        showConfirmDialog(mPayGetShowUserInfo.userName);
                        break;
                    case AUTH_SUCCESS://认证成功
                        mAuthClickListener.callBackToBu();
                        break;
                    case WECHAT_AUTH://微信认证
                        mAuthClickListener.goWeChatAuth();
                        break;
                    case WECHAT_MINI_PROGRAM_AUTH://微信小程序认证
                        mAuthClickListener.go2WeChatMiniProgram();
                        break;
                }
            }
        });
        tvTip = findViewById(R.id.tv_tip);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAuthClickListener != null) {
                    // Passes the current stage code, so the listener receives 1, 2, 3, 4, 5, 100
                    // or 99 depending on the view shown.
                    mAuthClickListener.cancelAuth(currentAuthCode);
                }
            }
        });
        // The panel fills its parent in both directions, with centred gravity for a FrameLayout
        // parent.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        setLayoutParams(lp);
        tvTip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the check run once, on the first layout pass,
                // when tvTip has a width to compare its text against.
                tvTip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                boolean overView = ViewUtilKt
                        .isTextOverViewWidth(tvTip, tvTip.getText().toString());
                // When ViewUtilKt.isTextOverViewWidth reports true, the tip switches to the
                // pay_text_12_888888 style; otherwise it keeps the layout's style.
                if (overView) {
                    TextViewCompat
                            .setTextAppearance(tvTip, R.style.pay_text_12_888888);
                }
            }
        });
    }



    //认证信息弹窗
    public void initBankCardAuthView(FragmentActivity fragment, PayGetShowUserInfo payGetShowUserInfo) {
        // Fixes the stage to bank card and keeps the activity and user info that the confirm
        // button and showConfirmDialog use later.
        currentAuthCode = BANK_CARD_AUTH;
        mFragmentActivity = fragment;
        mPayGetShowUserInfo = payGetShowUserInfo;

        mMiddleScrollLayout.setVisibility(View.VISIBLE);
        mTopAuthImageView.setBackgroundResource(R.drawable.pay_auth_top_bg_start);

        mTopTitlePaySuccess.setText(getResources().getString(R.string.pay_auth_general_complete_title));
        mTitle.setText(getResources().getString(R.string.pay_auth_card_title));
        mSmallTitle.setText(getResources().getString(R.string.pay_auth_card_small_title));
        mBtnTxt.setText(getResources().getString(R.string.pay_auth_card_submit));
        btnCancel.setText(getResources().getString(R.string.pay_auth_skip_step));

        // Top margins in dp: 18 above the image and title, 10 above the subtitle, 15 above the
        // buttons and 20 above the scroll area. The image is sized 109 by 93 dp, smaller than the
        // 134 by 114 used by the third-party, confirmation and success views.
        setAuthLayoutMarginParams(18, mTopAuthImageView, mTitle);
        setAuthLayoutMarginParams(10, mSmallTitle);
        setAuthLayoutMarginParams(15, llBtnContainer);
        setAuthLayoutMarginParams(20, mMiddleScrollLayout);
        setLayoutWidthAndHeightParams(109, 93, mTopAuthImageView);

        // Inflated with a null root, so the row gets explicit 60 dp height params below before it
        // is appended.
        View authBankItemView = LayoutInflater.from(getContext()).inflate(R.layout.pay_auth_bank_item_layout, null);

        //姓名
        TextView nameText = authBankItemView.findViewById(R.id.pay_auth_bank_item_name_text);
        nameText.setText("姓名");

        TextView name = authBankItemView.findViewById(R.id.pay_auth_bank_item_name);
        name.setText(payGetShowUserInfo.userName);

        //证件类型
        TextView idCardName = authBankItemView.findViewById(R.id.pay_auth_bank_item_idCardType);
        // The bank-card row shows IDTypeStr as given, while traveller rows convert idCardType
        // through IDCardUtilKt.getIDCardNameStr.
        idCardName.setText(payGetShowUserInfo.IDTypeStr);

        //证件号
        TextView idCardNumber = authBankItemView.findViewById(R.id.pay_auth_bank_item_idCardNumber);
        idCardNumber.setText(payGetShowUserInfo.IDNo);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(60));
        authBankItemView.setLayoutParams(lp);

        // Appended to mMiddleLayout; nothing here removes children added by an earlier call.
        mMiddleLayout.addView(authBankItemView);
    }

    public void initTravelPeopleAuthView(FragmentActivity fragment,ArrayList<AccountInfo> travelPeopleInfoList) {
        currentAuthCode = TRAVEL_PEOPLE_AUTH;
        mFragmentActivity = fragment;

        mMiddleScrollLayout.setVisibility(View.VISIBLE);
        mTopAuthImageView.setBackgroundResource(R.drawable.pay_auth_top_bg_start);
        // The button starts disabled, with the unable drawable and setClickable(false), which
        // stops touch clicks from reaching its listener. addTravelPeopleView turns it back on when
        // there is one traveller or when a row is tapped.
        mBtnTxt.setBackgroundResource(R.drawable.pay_btn_auth_submit_unable);
        mBtnTxt.setClickable(false);

        mTopTitlePaySuccess.setText(getResources().getString(R.string.pay_auth_general_complete_title));
        mSmallTitle.setText(getResources().getString(R.string.pay_auth_travel_people_small_title));
        mBtnTxt.setText(getResources().getString(R.string.pay_auth_travel_people_submit));
        btnCancel.setText(getResources().getString(R.string.pay_auth_skip_step));

        addTravelPeopleView(travelPeopleInfoList);
    }

    //添加出行人联系人列表 || 仅有一个联系人时展示同银行卡页面样式
    public void addTravelPeopleView(ArrayList<AccountInfo> travelPeopleInfoList) {

        // Exactly one traveller is shown as a fixed row in the bank-card style and preselected.
        // Any other size takes the list branch; with zero, no rows are added, the scroll area gets
        // height 0 and the button stays disabled.
        if (travelPeopleInfoList.size() == 1) {

            mTopAuthImageView.setVisibility(View.VISIBLE);

            mTitle.setText(getResources().getString(R.string.pay_auth_travel_people_title));

            setAuthLayoutMarginParams(18, mTopAuthImageView, mTitle);
            setAuthLayoutMarginParams(10, mSmallTitle);
            setAuthLayoutMarginParams(15, llBtnContainer);
            setAuthLayoutMarginParams(20, mMiddleScrollLayout);
            setLayoutWidthAndHeightParams(109, 93, mTopAuthImageView);

            View authBankItemView = LayoutInflater.from(getContext()).inflate(R.layout.pay_auth_bank_item_layout, null);

            //姓名
            TextView nameText = authBankItemView.findViewById(R.id.pay_auth_bank_item_name_text);
            nameText.setText("姓名");
            TextView name = authBankItemView.findViewById(R.id.pay_auth_bank_item_name);
            name.setText(travelPeopleInfoList.get(0).name);

            //证件类型
            TextView idCardName = authBankItemView.findViewById(R.id.pay_auth_bank_item_idCardType);
            idCardName.setText(IDCardUtilKt.getIDCardNameStr(travelPeopleInfoList.get(0).idCardType));

            //证件号
            TextView idCardNumber = authBankItemView.findViewById(R.id.pay_auth_bank_item_idCardNumber);
            idCardNumber.setText(travelPeopleInfoList.get(0).idCardNumber);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(60));
            authBankItemView.setLayoutParams(lp);

            // Preselecting the only traveller and enabling the button lets the user confirm
            // without tapping a row.
            selectTravelPeopleModel = travelPeopleInfoList.get(0);
            mBtnTxt.setBackgroundResource(R.drawable.pay_btn_auth_submit_selector);
            mBtnTxt.setClickable(true);
            mMiddleLayout.addView(authBankItemView);

        } else {
            // The list view drops the top image, so the title takes a 20 dp margin and the scroll
            // area and buttons take 15 dp each.
            mTopAuthImageView.setVisibility(View.GONE);

            mTitle.setText(getResources().getString(R.string.pay_auth_travel_peoples_title));

            setAuthLayoutMarginParams(20, mTitle);
            setAuthLayoutMarginParams(10, mSmallTitle);
            setAuthLayoutMarginParams(15, mMiddleScrollLayout, llBtnContainer);

            // Each row is 57 dp tall, and the visible list is capped at 159 dp, which is enough
            // for under three rows before it scrolls.
            int singleTravelPeopleHeight = DeviceInfoUtil.getPixelFromDip(57);
            int maxTravelPeopleHeight = DeviceInfoUtil.getPixelFromDip(159);
            int totalHeight = 0;
            for (int i = 0; i < travelPeopleInfoList.size(); i++) {

                final TravelPeopleItemView travelPeopleItemView = new TravelPeopleItemView(getContext());
                travelPeopleItemView.setTravelerInfoModelInfo(travelPeopleInfoList.get(i));
                // Each row's click handler moves the single selection to itself and records its
                // model.
                travelPeopleItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 单选
                        setSelectTravelPeople(mMiddleLayout, travelPeopleItemView);
                        // Being an inner class, the row lets the dialog read its private model
                        // field directly.
                        selectTravelPeopleModel = travelPeopleItemView.mTravelerInfoModel;
                        // Only the first tap enables the button; later taps just move the
                        // selection.
                        if (!mBtnTxt.isClickable()) {
                            mBtnTxt.setBackgroundResource(R.drawable.pay_btn_auth_submit_selector);
                            mBtnTxt.setClickable(true);
                        }
                    }
                });
                mMiddleLayout.addView(travelPeopleItemView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, singleTravelPeopleHeight));
                totalHeight += singleTravelPeopleHeight;
                // 添加Item之间的分割线
                if (i != travelPeopleInfoList.size() - 1) {
                    addTravelListDivider(mMiddleLayout);
                }
            }
            // With 2 travellers, 114 dp is under 159 and kept; with 4, 228 dp is cut to 159 dp and
            // the rest scrolls. The 1 px dividers are not added to totalHeight.
            int middleLayoutHeight = totalHeight <= maxTravelPeopleHeight ? totalHeight : maxTravelPeopleHeight;
            // The scroll view's params must be LinearLayout.LayoutParams for this cast, as in
            // setAuthLayoutMarginParams.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mMiddleScrollLayout.getLayoutParams();
            lp.height = middleLayoutHeight;
            mMiddleScrollLayout.setLayoutParams(lp);
        }

    }


    /**
     * Alipay entry: the shared third-party view with the ALI_PAY_AUTH stage.
     */
    public void initAliPayAuthView(int payType) {
        initThirdPayAuthView(payType, ALI_PAY_AUTH);
    }

    /**
     * Shared by the Alipay and WeChat stages. The scroll area is hidden because no info row is
     * shown, the image is 134 by 114 dp, and payType picks the top title.
     */
    public void initThirdPayAuthView(int payType, int authCode) {
        currentAuthCode = authCode;
        mMiddleScrollLayout.setVisibility(View.GONE);
        mTopAuthImageView.setBackgroundResource(R.drawable.pay_auth_top_bg_start);

        setAuthLayoutMarginParams(20, mTopAuthImageView, mTitle);
        setAuthLayoutMarginParams(15, llBtnContainer);
        setAuthLayoutMarginParams(10, mSmallTitle);

        setLayoutWidthAndHeightParams(134, 114, mTopAuthImageView);

        // payType 1 gives the fast completion title and 2 the general one; any other value leaves
        // the text the view already had.
        if (payType == 1) {
            mTopTitlePaySuccess.setText(getResources().getString(R.string.pay_auth_fast_complete_title));
        } else if (payType == 2) {
            mTopTitlePaySuccess.setText(getResources().getString(R.string.pay_auth_general_complete_title));
        }
        String title;
        // Both WeChat codes share the WeChat title; every other code, including ALI_PAY_AUTH, gets
        // the Alipay title.
        if (authCode == WECHAT_AUTH || authCode == WECHAT_MINI_PROGRAM_AUTH) {
            title = getResources().getString(R.string.pay_auth_wechat_title);
        } else {
            // 支付宝
            title = getResources().getString(R.string.pay_auth_ali_title);
        }
        mTitle.setText(title);
        // The subtitle and button texts are the Alipay strings for WeChat codes as well; only the
        // title differs.
        mSmallTitle.setText(getResources().getString(R.string.pay_auth_ali_small_title));
        mBtnTxt.setText(getResources().getString(R.string.pay_auth_ali_submit));
        btnCancel.setText(getResources().getString(R.string.pay_auth_skip_step));
    }

    /**
     * Moves an Alipay flow to its confirmation stage. After this the confirm button calls
     * confirmAuth(null) directly, without an alert, and the given name is shown in an added 50 dp
     * row.
     */
    public void changeToAliAuthProcessView(String name) {
        currentAuthCode = ALI_PAY_AUTH_CONFIRM;
        // INVISIBLE hides the tip area but keeps its space, unlike GONE.
        mPayTipLayout.setVisibility(View.INVISIBLE);
        mMiddleScrollLayout.setVisibility(View.VISIBLE);
        mTopAuthImageView.setBackgroundResource(R.drawable.pay_auth_top_bg_confirm);

        setAuthLayoutMarginParams(20, mTopAuthImageView, mTitle);
        setAuthLayoutMarginParams(10, mSmallTitle);
        setAuthLayoutMarginParams(15, mMiddleScrollLayout, llBtnContainer);

        setLayoutWidthAndHeightParams(134, 114, mTopAuthImageView);

        mTitle.setText(getResources().getString(R.string.pay_auth_ali_confirm_title));
        mSmallTitle.setText(getResources().getString(R.string.pay_auth_ali_confirm_small_title));
        mSmallTitle.setGravity(Gravity.CENTER);
        mBtnTxt.setText(getResources().getString(R.string.pay_auth_ali_submit));
        btnCancel.setText(getResources().getString(R.string.pay_auth_skip_step));

        View authAliConfirmItemView = LayoutInflater.from(getContext()).inflate(R.layout.pay_auth_ali_confirm_item_layout, null);
        TextView aliConfirmName = (TextView) authAliConfirmItemView.findViewById(R.id.pay_auth_ali_confirm_name);
        aliConfirmName.setText(name);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(50));
        authAliConfirmItemView.setLayoutParams(lp);

        mMiddleLayout.addView(authAliConfirmItemView);
    }

    /**
     * The argument only chooses the title: non-null gives the submit-success text, null gives the
     * generic success text. After this the confirm button calls callBackToBu, and the cancel
     * button, tip, subtitle and scroll area are hidden.
     */
    public void authSuccessResultView(AccountInfo travelPeopleModel) {
        currentAuthCode = AUTH_SUCCESS;

        setAuthLayoutMarginParams(25, mTopAuthImageView, mTitle);
        setAuthLayoutMarginParams(40, llBtnContainer);
        setLayoutWidthAndHeightParams(134, 114, mTopAuthImageView);
        // A 3 dp bottom padding under the single remaining button, on top of its 40 dp top margin.
        llBtnContainer.setPadding(0, 0, 0, DeviceInfoUtil.getPixelFromDip(3));

        mPayTipLayout.setVisibility(View.INVISIBLE);
        mTopAuthImageView.setVisibility(View.VISIBLE);
        mSmallTitle.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        tvTip.setVisibility(GONE);
        mMiddleScrollLayout.setVisibility(View.GONE);
        mTopAuthImageView.setBackgroundResource(R.drawable.pay_auth_top_bg_end);
        if (travelPeopleModel != null) {//修改出行人信息
            mTitle.setText(getResources().getString(R.string.pay_auth_submit_success_content));
        } else {
            mTitle.setText(getResources().getString(R.string.pay_auth_success_content));
        }
        mBtnTxt.setText(getResources().getString(R.string.pay_auth_single_btn_complete));
    }

    /**
     * Sets only the top margin on each view, converting dp through DeviceInfoUtil.getPixelFromDip;
     * setAuthLayoutMarginParams(18, image, title) gives both the same 18 dp. Each view's params
     * must be LinearLayout.LayoutParams, or the cast throws.
     */
    public void setAuthLayoutMarginParams(int dp, View... views) {
        for (View element : views) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) element.getLayoutParams();
            lp.topMargin = DeviceInfoUtil.getPixelFromDip(dp);
            element.setLayoutParams(lp);
        }
    }

    /**
     * Sets width and height together on every view given, after the same dp conversion and with
     * the same LinearLayout.LayoutParams requirement.
     */
    public void setLayoutWidthAndHeightParams(int width, int height, View... views) {
        for (View element : views) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) element.getLayoutParams();
            lp.width = DeviceInfoUtil.getPixelFromDip(width);
            lp.height = DeviceInfoUtil.getPixelFromDip(height);
            element.setLayoutParams(lp);
        }
    }

    public void setAuthClickListener(OnAuthClickListener authClickListener) {
        mAuthClickListener = authClickListener;
    }

    /**
     * Without an activity it returns silently. The traveller stage confirms at once with the
     * selected model and shows no alert; otherwise an alert names the user before the bank-card
     * confirmation.
     */
    protected void showConfirmDialog(String name) {
        if (mFragmentActivity == null) {
            return;
        }
        if (currentAuthCode == TRAVEL_PEOPLE_AUTH) {
            mAuthClickListener.confirmAuth(selectTravelPeopleModel);
            return;
        }
        // The name fills the format placeholder in pay_auth_info_tip. Cancel only logs
        // c_pay_realname_alert_cancel; confirm logs c_pay_realname_alert_confirm and then checks
        // the stage.
        AlertUtils.showExcute(mFragmentActivity, "", String.format(getResources().getString(R.string.pay_auth_info_tip), name), "取消", "立即认证", "tag", false, false, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                PayUbtLogUtilKt.payLogCode("c_pay_realname_alert_cancel", null, null, null);
            }
        }, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                PayUbtLogUtilKt.payLogCode("c_pay_realname_alert_confirm", null, null, null);
                // The stage is read when the alert button is pressed, not when the alert opened,
                // and only the bank-card stage confirms from here.
                if (currentAuthCode == BANK_CARD_AUTH) {
                    mAuthClickListener.confirmAuth(null);
                }
            }
        });
    }


    /**
     * Callbacks the panel raises; the switch in initView maps each confirm-button stage to one of
     * them, and cancel always goes to cancelAuth.
     */
    public interface OnAuthClickListener {
        public void confirmAuth(AccountInfo travelPeopleModel);

        public void cancelAuth(int currentAuthCode);

        public void callBackToBu();

        public void getAliAuthInfo();

        public void goWeChatAuth();

        public void go2WeChatMiniProgram();
    }

    /**
     * 添加Item之间的分割线
     */
    private void addTravelListDivider(ViewGroup parentView) {
        View dividerView = new View(getContext());
        // The height of 1 is in raw pixels and is not passed through DeviceInfoUtil.getPixelFromDip like the
        // margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // 15 dp side margins inset the line from the row edges.
        params.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
        params.rightMargin = DeviceInfoUtil.getPixelFromDip(15);
        dividerView.setBackgroundColor(getResources().getColor(R.color.color_dbdbdb));
        parentView.addView(dividerView, params);
    }

    /**
     * Single selection across the list: deselects every other row, then selects the clicked one.
     */
    private void setSelectTravelPeople(LinearLayout parentView, TravelPeopleItemView clickView) {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View view = parentView.getChildAt(i);
            // The instanceof check skips the plain divider Views placed between rows.
            if (view instanceof TravelPeopleItemView) {
                if (!clickView.equals(view)) {
                    ((TravelPeopleItemView) view).selectTravelPeople(false);
                }
            }
        }
        // Selecting after the loop leaves only the clicked row marked, even if it was already
        // selected.
        clickView.selectTravelPeople(true);
    }

    /**
     * 选择出行人信息列表的View
     */
    public class TravelPeopleItemView extends RelativeLayout {

        /**
         * Row views, the bound traveller model read by the dialog's click handler, and the
         * selection flag written by selectTravelPeople.
         */
        private TextView mTravelPeopleName = null;
        private TextView mTravelPeopleIDType = null;
        private TextView mTravelPeopleIDNumber = null;
        private SVGImageView mTravelPeopleSVG = null;
        private AccountInfo mTravelerInfoModel = null;
        private boolean mIsSelected = false;

        /**
         * All three constructors inflate the same row layout into this view. As a non-static inner
         * class, each row needs an enclosing PayAuthDialog, which addTravelPeopleView supplies.
         */
        public TravelPeopleItemView(Context context) {
            super(context);
            initView(context);
        }

        public TravelPeopleItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public TravelPeopleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.pay_auth_bank_list_item_layout, this);
            mTravelPeopleName = (TextView)view.findViewById(R.id.pay_auth_bank_list_item_name);
            mTravelPeopleIDType = (TextView)view.findViewById(R.id.pay_auth_bank_list_item_idCardType);
            mTravelPeopleIDNumber = (TextView)view.findViewById(R.id.pay_auth_bank_list_item_idCardNumber);
            mTravelPeopleSVG = (SVGImageView)view.findViewById(R.id.pay_auth_bank_list_select_svg);
        }

        /**
         * Must be called before the row's click handler runs, since that handler reads
         * mTravelerInfoModel; a null model throws here when its fields are read.
         */
        public void setTravelerInfoModelInfo(AccountInfo travelerInfoModel) {
            mTravelerInfoModel = travelerInfoModel;

            mTravelPeopleName.setText(mTravelerInfoModel.name);
            mTravelPeopleIDType.setText(IDCardUtilKt.getIDCardNameStr(mTravelerInfoModel.idCardType));
            mTravelPeopleIDNumber.setText(mTravelerInfoModel.idCardNumber);
        }

        /**
         * Swaps both the SVG colour and its source: color_099fde with the select icon, or
         * color_888888 with the unselect icon, setting the colour before the source.
         */
        public void selectTravelPeople(boolean isSelect) {
            mIsSelected = isSelect;
            if (isSelect) {
                mTravelPeopleSVG.setSvgPaintColor(getResources().getColor(R.color.color_099fde));
                mTravelPeopleSVG.setSvgSrc(R.raw.pay_auth_travel_select, getContext());
            } else {
                mTravelPeopleSVG.setSvgPaintColor(getResources().getColor(R.color.color_888888));
                mTravelPeopleSVG.setSvgSrc(R.raw.pay_auth_travel_un_select, getContext());
            }
        }

    }
}
