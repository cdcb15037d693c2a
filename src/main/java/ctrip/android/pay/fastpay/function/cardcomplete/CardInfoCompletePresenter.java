/*
 * Drives the card-completion form and its payment submission. getContentView builds a
 * BankCardModel from the cache bean's selected card and wraps a BindBankCardView in a padded
 * container. It must be called before submitPayment or sendPhoneVerifyCode, since both read the
 * view or model it stores. submitPayment sends a FastPaySubmitRequest whose config routes success,
 * submitted and error results to the business callback. The request reports back through
 * FastPaySubmitListener: risk control runs the risk flow and then resubmits, and an unusable
 * discount asks the user whether to pay without it. The view calls back through
 * IBindCardViewListener for the ID-type picker and verification-code sending.
 */
package ctrip.android.pay.fastpay.function.cardcomplete;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.business.risk.IExcuteBlockProcess;
import ctrip.android.pay.business.utils.IDCardUtil;
import ctrip.android.pay.business.utils.PayNetworkHandler;
import ctrip.android.pay.business.verify.fingeridentify.FingerInfoControl;
import ctrip.android.pay.business.viewmodel.BankCardExtraModel;
import ctrip.android.pay.business.viewmodel.BankCardInputItemModel;
import ctrip.android.pay.business.viewmodel.BankCardModel;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;
import ctrip.android.pay.business.viewmodel.PayLogo;
import ctrip.android.pay.business.viewmodel.PayOrderModel;
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel;
import ctrip.android.pay.business.viewmodel.RiskControlInfo;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.fastpay.dialog.FastPayDialogManager;
import ctrip.android.pay.fastpay.function.risk.FastPayRiskProxy;
import ctrip.android.pay.fastpay.listener.FastPayCallBacktoBU;
import ctrip.android.pay.fastpay.listener.FastPaySubmitListener;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.fastpay.sender.FastPaySubmitHandler;
import ctrip.android.pay.fastpay.sender.FastPaySubmitRequest;
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.ui.list.CtripDropdownListView;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CardInfoCompletePresenter implements IBindCardViewListener, FastPaySubmitListener {

    private Fragment mContext;
    private FastPayCacheBean mCacheBean;
    /**
     * Both are assigned in getContentView and are null until it runs.
     */
    private BankCardModel mBindCardModel;
    private BindBankCardView mBindBankCardView;

    private PDiscountInformationModel discountInformationModel;
    private FastPayDialogManager mFastPayDialogManager;
    private FastPayCallBacktoBU mCallBack;

    public CardInfoCompletePresenter(Fragment context, FastPayCacheBean cacheBean, FastPayDialogManager fastPayDialogManager,
                                     FastPayCallBacktoBU callBack) {
        mContext = context;
        mCacheBean = cacheBean;
        mCallBack = callBack;
        // Read once here; when onDiscountCantUse later replaces the cache bean's discount model,
        // this field is not updated.
        discountInformationModel = mCacheBean.displayDiscountModel;
        mFastPayDialogManager = fastPayDialogManager;
    }

    public void submitPayment() {
        // Returns without submitting when the view returns no page data.
        if (mBindBankCardView.getPageDate() == null) {
            return;
        }

        requestFastPay();

    }

    private void requestFastPay() {
        // A new request is built on every call from the current page data, so a retry picks up the
        // user's latest input.
        FastPaySubmitRequest fastPaySubmitRequest = new FastPaySubmitRequest(mContext.getContext(),
                mCacheBean, mBindBankCardView.getPageDate(),
                this, new FastPaySubmitHandler.FastPaySubmitConfig() {
            @Nullable
            @Override
            public CtripBaseActivity getContext() {
                return (CtripBaseActivity) mContext.getActivity();
            }

            @Nullable
            @Override
            public FastPayCacheBean getCacheBean() {
                return mCacheBean;
            }

            @Nullable
            @Override
            public FastPayDialogManager getFastPayDialogManager() {
                return mFastPayDialogManager;
            }

            @Override
            public void successCallback() {
                mCallBack.paymentSuccess();
            }

            @Override
            public void successSubmittedCallback() {
                mCallBack.paymentSubmitted();
            }

            @Override
            public void errorCallback(@NotNull String message) {
                mCallBack.paymentFailedCallBackBU(message);
            }

            @Override
            public void makeRequestPayment() {
                // Lets the submit flow retry by building and sending a fresh request.
                requestFastPay();
            }

            @Override
            public boolean consumeBackToOriginPage() {
                return false;
            }

            @Nullable
            @Override
            public CtripDialogHandleEvent requestPayCallback() {
                return null;
            }
        });
        fastPaySubmitRequest.request();
    }

    /**
     * 触发风控验证
     */
    @Override
    public void onRiskControl() {
        blockProcessWithRiskCtrl();
    }

    @Override
    public void onDiscountCantUse(String message) {
        // Replaces the "{0}" placeholder with the payment-way name; for example "X {0}" becomes "X
        // " followed by that name.
        String msg = message.replace("{0}", FastPayOperateUtil.getPaymentWayName(mCacheBean));
        AlertUtils.showExcute(getActivity(), msg, PayResourcesUtilKt.getString(R.string.pay_fast_continue_pay), PayResourcesUtilKt.getString(R.string.cancel),
                "TAG_FINGER_OPEN_FAIL_DIALOG", new CtripDialogHandleEvent() {
                    // "Continue" drops the discount by setting an empty model, then resubmits;
                    // "cancel" calls clearSmsCode(true), which does nothing here.
                    @Override
                    public void callBack() {
                        mCacheBean.displayDiscountModel = new PDiscountInformationModel();
                        requestFastPay();
                    }
                }, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        clearSmsCode(true);
                    }
                });
    }

    @Override
    public void clearSmsCode(boolean cleanAll) {
        // 不需要实现
    }

    /**
     * 运行风控拦截
     */
    private void blockProcessWithRiskCtrl() {
        // When finger pay will be used, bit 4 is set in payExtend and the touch-pay info is
        // registered with the encoded pay token before the risk flow starts.
        if (mCacheBean.willUseFingerPay) {
            mCacheBean.payExtend |= 4;
            FingerInfoControl.INSTANCE.setFingerPayInfo(mCacheBean.touchPayInfo,
                    FingerSecurityUtil.getEncodedToken(mCacheBean.accountInfoModel.getPayToken()), null);
        }
        FastPayRiskProxy.excuteRiskCtrlProcessForFastPay((CtripBaseActivity) mContext.getContext(), new IExcuteBlockProcess() {
            @Override
            public void excuteBlockProcess(RiskSubtypeInfo riskSubtypeInfo) {
                // Any subtype info is stored under its risk_PayType, creating the control info and
                // map on first use; a repeat of the same type replaces the earlier entry. Payment
                // is resubmitted whether or not info was returned.
                if (riskSubtypeInfo != null) {
                    if (mCacheBean.riskCtrlInfo == null) {
                        mCacheBean.riskCtrlInfo = new RiskControlInfo();
                    }
                    if (mCacheBean.riskCtrlInfo.riskTypeInfoMap == null) {
                        mCacheBean.riskCtrlInfo.riskTypeInfoMap = new HashMap<>();
                    }
                    mCacheBean.riskCtrlInfo.riskTypeInfoMap.put(riskSubtypeInfo.risk_PayType, riskSubtypeInfo);
                }
                submitPayment();
            }

            @Override
            public void backFromRiskCtrl() {
                // 清理seqId
                mCacheBean.seqId = "";
            }
        }, mCacheBean, 5);
    }

    public View getContentView() {
        LinearLayout container = new LinearLayout(mContext.getContext());
        // Padding of DP_10 on the left, top and right and none at the bottom; the width fills the
        // parent.
        container.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.DP_10),
                mContext.getResources().getDimensionPixelOffset(R.dimen.DP_10),
                mContext.getResources().getDimensionPixelOffset(R.dimen.DP_10), 0);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mBindBankCardView = new BindBankCardView(mContext.getContext(), getBankCardModel(), this);
        container.addView(mBindBankCardView);
        return container;
    }

    /**
     * 获取BankCardModel
     * @return BankCardModel
     */
    private BankCardModel getBankCardModel() {
        // Builds a new model on every call and replaces mBindCardModel, which sendPhoneVerifyCode
        // later reads.
        mBindCardModel = new BankCardModel();
        mBindCardModel.bankCardInputItemModel = getInputModel(mCacheBean.selectedPayInfo.getSelectedCard());
        mBindCardModel.selectBindCardModel = mCacheBean.selectedPayInfo.getSelectedCard();
        mBindCardModel.logo = getBankIcon();
        mBindCardModel.payOrderModel = getPayOrderModel(mCacheBean);
        // Falls back to an empty bank name when no card is selected.
        mBindCardModel.bankName = mCacheBean.selectedPayInfo.getSelectedCard() == null ? "" :
                mCacheBean.selectedPayInfo.getSelectedCard().cardBankName;
        // 授权支付协议勾选项
        mBindCardModel.agreementChecked = mCacheBean.agreementChecked;
        // Wraps the agreement title in 《》, so "T" becomes "《T》"; an empty or null title gives "".
        mBindCardModel.agreementTitle = TextUtils.isEmpty(mCacheBean.authorizedPayAgreementTitle) ? "" : "《" + mCacheBean.authorizedPayAgreementTitle + "》";
        return mBindCardModel;
    }

    /**
     * 获取银行icon
     * @return PayLogo
     */
    public PayLogo getBankIcon() {
        PayLogo logo = new PayLogo();
        logo.url = mCacheBean.icoResourceUrl;
        return logo;
    }

    /**
     * 根据cardPolicySubBitMap确定需要填写的字段
     * @param information 当前选中的卡信息
     */
    private BankCardInputItemModel getInputModel(BindCardInformationModel information) {
        BankCardInputItemModel model = new BankCardInputItemModel();
        // Each bit turns on one required field; for example a bitmap of 0x61 (1 + 0x20 + 0x40)
        // requires CVV, phone verify code and expiry date and nothing else.
        model.isNeedCvv = (information.cardPolicySubBitMap & 1) != 0;
        model.isNeedName = (information.cardPolicySubBitMap & 2) != 0;
        model.isNeedIdType = (information.cardPolicySubBitMap & 4) != 0;
        model.isNeedIdCardNumber = (information.cardPolicySubBitMap & 8) != 0;
        model.isNeedMobilePhone = (information.cardPolicySubBitMap & 0x10) != 0;
        model.isNeedPhoneVerifyCode = (information.cardPolicySubBitMap & 0x20) != 0;
        model.isNeedExpireDate = (information.cardPolicySubBitMap & 0x40) != 0;
        model.isNeedBankCardNO = (information.cardPolicySubBitMap & 0x80) != 0;
        model.bankCardExtraModel = getBankCardExtraModel();
        return model;
    }

    /**
     * 获取支付所需的订单信息
     */
    private PayOrderModel getPayOrderModel(FastPayCacheBean cacheBean) {
        PayOrderModel model = new PayOrderModel();
        model.useEType = cacheBean.useEType;
        model.orderID = cacheBean.orderInfoModel.orderID;
        model.requestID = cacheBean.requestID;
        model.busType = cacheBean.busType;
        model.mainOrderAmount = cacheBean.orderInfoModel.mainOrderAmount;
        model.mainCurrency = cacheBean.orderInfoModel.mainCurrency;
        model.lastGuranteeDay = cacheBean.lastGuranteeDay;
        return model;
    }

    /**
     * 获取bankcardExtra
     * @return BankCardExtraModel
     */
    private BankCardExtraModel getBankCardExtraModel() {
        BankCardExtraModel model = new BankCardExtraModel();
        // The phone pattern comes from the text list, falling back to exactly eleven digits when
        // that entry is empty.
        String regularExpression = mCacheBean.getStringFromTextList("31000101-33");
        if (TextUtils.isEmpty(regularExpression)) {
            regularExpression = "\\d{11}";
        }
        model.phoneRegularExpression = regularExpression;
        model.isHasChangeIcon = false;
        return model;
    }

    /**
     * 显示证件类型列表
     * @param selectIDCardType 当前选中的证件类型
     */
    @Override
    public void showIdCardTypeListView(final IDCardChildModel selectIDCardType) {
        // Uses the current foreground activity and does nothing when there is none.
        if (getActivity() != null) {
            final CtripDropdownListView listView = new CtripDropdownListView(getActivity());
            listView.setTitleText(R.string.pay_card_list_title);
            final ArrayList<IDCardChildModel> modelList = IDCardUtil.getIdCardChildModels(mCacheBean.selectedPayInfo.getSelectedCard().iDCardTypeList, "");
            // With fewer than two ID types there is nothing to choose, so no dialog is shown.
            if (modelList == null || modelList.size() < 2) {
                return;
            }
            listView.setDatas(modelList);
            listView.setSelected(modelList.indexOf(selectIDCardType));
            listView.setOnDropdownItemClickListener(new CtripDropdownListView.OnDropdownItemClickListener() {
                @Override
                public void onDropdownItemClick(int position, Object item) {
                    // The view is told only when a different ID type is picked; the dialog is then
                    // removed by the same tag it was shown under.
                    if (selectIDCardType.iDCardType != ((IDCardChildModel) item).iDCardType && mBindBankCardView != null) {
                        mBindBankCardView.onIDCardChange((IDCardChildModel) item);
                    }
                    if (getActivity().getFragmentManager() != null) {
                        CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), IDCARD_LIST_TAG);
                    }
                }
            });
            listView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // A custom dialog under IDCARD_LIST_TAG that closes on back or an outside tap; the
            // dropdown list is its content.
            CtripDialogExchangeModel exchangeModel =
                    new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, IDCARD_LIST_TAG)
                            .setBackable(true).setSpaceable(true).creat();
            CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
            container.customView = listView;
            CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), exchangeModel, container, null, getActivity());
        }
    }

    private FragmentActivity getActivity() {
        // Returns the foreground activity from FoundationContextHolder, not the fragment's own
        // activity.
        return (FragmentActivity) FoundationContextHolder.getCurrentActivity();
    }

    private static final String IDCARD_LIST_TAG = "DIALOT_ID_CARD_LIST";

    @Override
    public void sendPhoneVerifyCode(PaySOTPCallback<SendVerificationCodeResponse> sotpCallback, BankCardPageModel bankPageModel, PhoneVerifyCodeResultModel verifyCodeResultModel) {
        // Sends the code request using the order info and selected card stored in mBindCardModel,
        // together with the view's page data.
        PayNetworkHandler.sendGetVerifyCodeService(sotpCallback, mBindCardModel.payOrderModel, bankPageModel, mBindCardModel.selectBindCardModel, verifyCodeResultModel);
    }
}
