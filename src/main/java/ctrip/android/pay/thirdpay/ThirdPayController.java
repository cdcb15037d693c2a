/*
 * Runs a third-party wallet payment from the parameters given to the constructor through to a
 * result code handed to the caller's callback. The constructor picks the unified or the legacy
 * path from whether a pay token is present, queues the matching error checks and opens the host
 * activity. execute, given that activity, runs the checks, fills legacy defaults, shows a progress
 * dialog and requests payment info. The fetch callback validates the deduction flag, parses
 * unified order info and confirms the wallet app is installed, then submits payment. A successful
 * submit hands a request model to an invoker that opens the wallet app. Most paths end in
 * onResult, which sends JSON to the callback and closes the activity, and risk-control responses
 * detour through a risk page whose process object resubmits or cancels.
 */
package ctrip.android.pay.thirdpay;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.android.pay.business.risk.IExcuteBlockProcess;
import ctrip.android.pay.business.viewmodel.PayOrderCommModel;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.server.enumModel.BasicOperateTypeEnum;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.server.service.PayListSearchResponse;
import ctrip.android.pay.foundation.server.service.PaymentQueryPayResultResponse;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PackageUtils;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.ThirdPayUtilsKt;
import ctrip.android.pay.thirdpay.check.AppInstallErrorCheck;
import ctrip.android.pay.thirdpay.check.ErrorHandled;
import ctrip.android.pay.thirdpay.check.IErrorCheck;
import ctrip.android.pay.thirdpay.check.ParamsErrorCheck;
import ctrip.android.pay.thirdpay.check.UnifiedErrorCheck;
import ctrip.android.pay.thirdpay.invoker.Invoker;
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.android.pay.view.sdk.ordinarypay.model.PayOrderInfo;
import ctrip.android.pay.view.utils.PaymentUtil;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.comm.SotpClient;
import ctrip.business.pay.ThirdPayResultCallback;
import ctrip.foundation.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付控制器
 *
 */
public final class ThirdPayController implements IThirdPayController, ThirdPayResponseListener {

    /**
     * Fragment tag of the error dialog that showRiskPrompt shows before it opens the risk page.
     */
    public static final String TAG_PROMPT_RISK = "tag.prompt.risk";
    /**
     * 提示：提交中的tag
     */
    public static final String TAG_THIRD_PAY = "tag.third.pay";
    /**
     * 产品提供外部调用
     */
    private ThirdPayResultCallback callback;
    /**
     * 弱引用Activity
     */
    private WeakReference<CtripBaseActivity> activityRef;
    /**
     * Shared progress dialog: execute and queryPayResult replace it, requestPaymentWithLoading
     * reuses it while it is still added, and dismissProgressBar closes it.
     */
    private CtripBaseDialogFragmentV2 dialog;
    /**
     * Set to true only after a successful submit has handed the request to the wallet app.
     */
    public boolean invokedApp;
    /**
     * Set by buildConstructType when the payment way id is one of the two Alipay ids.
     */
    public boolean isAliPay = false;
    /**
     * 支付参数
     */
    private ThirdPaymentVO paymentInfo;
    /**
     * execute runs these in insertion order, and the first one that reports an error stops the
     * flow with result 2.
     */
    private List<IErrorCheck> errorChecks = new ArrayList<>();

    /**
     * Risk page outcome: passing it resubmits payment with a loading dialog, and backing out
     * reports result 2.
     */
    private IExcuteBlockProcess process = new IExcuteBlockProcess() {
        @Override
        public void excuteBlockProcess(RiskSubtypeInfo riskSubtypeInfo) {
            requestPaymentWithLoading();
        }

        @Override
        public void backFromRiskCtrl() {
            onResult(2);
        }
    };

    /**
     * 获取支付信息回调
     */
    private PaySOTPCallback<PayListSearchResponse> fetchPayInfoCallback = new PaySOTPCallback<PayListSearchResponse>() {
        @Override
        public void onSucceed(@NotNull PayListSearchResponse payListSearchResponse) {
            // The result code is read from paymentInfo rather than from the response object.
            int resultCode = paymentInfo.resultCode;
            // On code 0, payEType must have bit 4 set or the flow stops with P6101. For example,
            // payEType 6 passes and payEType 3 fails.
            if (resultCode == 0) {
                // 第三方支付首先判断是否第三方扣款
                if ((paymentInfo.payEType & 4) != 4) {
                    // 系统异常
                    ThirdPayHelper.toastSysError("6101");
                    cancelCallBackAndFinish();
                    return;
                }
                // Narrows the flags to third-party only, so 6 becomes 4 before the submit.
                paymentInfo.payEType = 4;
                // Unified orders take their order fields from the returned order info string, and
                // a true return from the parser means it failed.
                if (paymentInfo.isUnified) {
                    // 是否统一支付
                    if (payOrderInfoParser(payListSearchResponse.responseInfo101Model.payOrderInfo)) {
                        CommonUtil.showToast("服务器未响应，请稍后再试");
                        cancelCallBackAndFinish();
                        return;
                    }
                }
                // Any payment way id that isInstall does not recognize counts as not installed and
                // ends with error 6102.
                boolean isInstall = isInstall();
                if (isInstall) {
                    requestPaymentWithLoading();
                } else {
                    ErrorHandled.INSTANCE.toastParamsError("6102");
                    cancelCallBackAndFinish();
                }
            } else if (resultCode == -1) {
                CommonUtil.showToast("服务器未响应，请稍后再试");
                cancelCallBackAndFinish();
            } else {
                CommonUtil.showToast(payListSearchResponse.resultMessage);
                cancelCallBackAndFinish();
            }
        }

        @Override
        public void onFailed(@Nullable SotpClient.SotpError error) {
            // A null error gives no toast, but the flow is still cancelled with result 2.
            if (error != null) {
                CommonUtil.showToast(error.errorInfo);
            }
            cancelCallBackAndFinish();
        }
    };

    /**
     * 初始化相关错误检查
     */
    private void initErrorChecks() {
        errorChecks.add(new ParamsErrorCheck(paymentInfo));
        // The install check is told whether payType is 1, the type that initDftParams maps to the
        // WeChat scan-code way.
        errorChecks.add(new AppInstallErrorCheck(paymentInfo.payType == 1));
    }

    /**
     * 初始化统一支付相关错误检查
     */
    private void initUnifiedErrorChecks() {
        errorChecks.add(new UnifiedErrorCheck(paymentInfo));
    }

    /**
     * 提交支付回调
     */
    class SubmitPaymentCallback implements PaySOTPCallback<PaymentSubmitSearchResponse> {
        @Override
        public void onSucceed(@NotNull PaymentSubmitSearchResponse paymentSubmitSearchResponse) {
            dismissProgressBar();
            // Code 0 opens the wallet app with the pay URL and Alipay sub-channel, and code 4
            // reports success directly. Any other code only shows a toast, leaving the dialog
            // dismissed and the activity open.
            if (paymentInfo.resultCode == 0) {
                String payUrl = paymentInfo.thirdInfo.payUrl;
                ThirdPayRequestViewModel model = new ThirdPayRequestViewModel(new LogTraceViewModel(paymentInfo.orderId, paymentInfo.requestId, paymentInfo.busType));
                model.setJumpUrl(payUrl);
                model.setUrlType(paymentInfo.thirdInfo.aliPaySubChannel);
                invokeApp(model, paymentInfo.thirdInfo.paymentWayId);
                invokedApp = true;
            } else if (paymentInfo.resultCode == 4) {
                onResult(0);
            } else {
                CommonUtil.showToast(paymentSubmitSearchResponse.resultMessage);
            }
        }

        @Override
        public void onFailed(@Nullable SotpClient.SotpError sotpError) {
            dismissProgressBar();
            // Code 17 first shows the server message and then opens the risk page, while code 16
            // opens it at once. Both return without a result, because the risk process reports
            // later.
            if (paymentInfo.resultCode == 17 && sotpError != null) {
                showRiskPrompt(sotpError.errorInfo);
                return;
            }
            if (paymentInfo.resultCode == 16) {
                // The host activity is cast to FragmentActivity so the risk fragment can be added
                // to it.
                ThirdPayHelper.go2RiskControlPage((FragmentActivity) activityRef.get(), process, paymentInfo);
                return;
            }
            if (sotpError != null) {
                CommonUtil.showToast(sotpError.errorInfo);
            }
            cancelCallBackAndFinish();
        }
    }

    /**
     * 获取订单状态回调
     */
    class QueryPayResultCallback implements PaySOTPCallback<PaymentQueryPayResultResponse> {
        @Override
        public void onSucceed(@NotNull PaymentQueryPayResultResponse paymentQueryPayResultResponse) {
            // Any successful query reports result 0 whatever the response holds. A failed query
            // reports result 2 and dismisses the dialog through cancelCallBackAndFinish.
            dismissProgressBar();
            onResult(0);
        }

        @Override
        public void onFailed(@Nullable SotpClient.SotpError sotpError) {
            cancelCallBackAndFinish();
        }
    }

    private ThirdPayController(CtripBaseActivity activity, ThirdPaymentVO vo, ThirdPayResultCallback callback) {
        this.paymentInfo = vo;
        this.callback = callback;

        // A null vo is reported at once as P1 with result 2. activityRef is still null here, so
        // finishActivity does nothing, and the JSON holds only the result code.
        if (vo == null) {
            ThirdPayHelper.toastSysError("1");
            cancelCallBackAndFinish();
            return;
        }
        // No pay token selects the legacy path, which copies oid into orderId because onResult and
        // the requests use orderId.
        if (StringUtil.emptyOrNull(vo.payToken)) {
            vo.isUnified = false;
            vo.orderId = vo.oid;
            // 初始化错误检查
            initErrorChecks();
        } else {
            vo.isUnified = true;
            // 初始化统一支付错误检查
            initUnifiedErrorChecks();
        }
        // Hands this controller to the helper, which registers it and starts the host activity.
        ThirdPayHelper.startThirdPayActivity(activity, this);
    }

    /**
     * 新初始化
     *
     * @param activity 上下文
     * @param vo       支付信息
     * @param callback 支付结果回调{@link ThirdPayResultCallback}
     */
    public static void newInstance(CtripBaseActivity activity, ThirdPaymentVO vo, ThirdPayResultCallback callback) {
        // The instance is not stored here, and startThirdPayActivity passes it to
        // GlobalDataController.
        new ThirdPayController(activity, vo, callback);
    }

    @Override
    public void execute(CtripBaseActivity activity) {
        // A weak reference, so every later activityRef.get() may return null once the activity is
        // gone.
        activityRef = new WeakReference<>(activity);

        if (paymentInfo == null) {
            cancelCallBackAndFinish();
            return;
        }
        for (IErrorCheck errorCheck : errorChecks) {
            if (errorCheck.checkIsError()) {
                errorCheck.handleError();
                cancelCallBackAndFinish();
                return;
            }
        }

        // 初始化默认值
        if (!paymentInfo.isUnified) {
            // Unified payments get these fields from payOrderInfoParser instead.
            initDftParams();
        }

        // 展示提示“提交中”
        dialog = PayUtil.showProcess(activityRef.get(), TAG_THIRD_PAY, false, "提交中...");
        // 请求支付信息
        ThirdPayHelper.requestPayInfo(paymentInfo, fetchPayInfoCallback);
    }

    /**
     * Fills the legacy fields the submit needs, and payType 1 also forces the WeChat scan-code way
     * with sub-types 0.
     */
    private void initDftParams() {
        paymentInfo.payDealType = getPayType();
        paymentInfo.payee = 1;
        paymentInfo.useEType = BasicUseTypeEnum.Pay;
        paymentInfo.operateType = BasicOperateTypeEnum.Add;
        if (paymentInfo.payType == 1) {
            paymentInfo.thirdInfo.paymentWayId = "WechatScanCode";
            paymentInfo.thirdInfo.thirdSubTypeId = 0;
            paymentInfo.subPayType = 0;
        }
    }

    private void dismissProgressBar() {
        if (dialog != null) {
            dialog.dismissSelf();
        }
    }

    /**
     * Starts at 8 and always adds 1, and adds 4 when bit 1 of subUseEType is set. For example,
     * subUseEType 0 gives 9 and subUseEType 1 gives 13.
     */
    private int getPayType() {
        int payDealType = 8;
        if ((paymentInfo.subUseEType & 1) == 1) {
            payDealType |= 1;
            payDealType |= 4;
        } else {
            payDealType |= 1;
        }
        return payDealType;
    }

    private void showRiskPrompt(final String msg) {
        // The risk page opens only after the user confirms the dialog.
        AlertUtils.showErrorInfo(activityRef.get(), msg, "确定", TAG_PROMPT_RISK, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                ThirdPayHelper.go2RiskControlPage((FragmentActivity) activityRef.get(), process, paymentInfo);
            }
        });
    }

    @Override
    public void onResult(int resultCode) {
        // The global third-pay flags are cleared first, even when there is no callback to notify.
        PayUtil.IS_FROM_THIRD_PAY = false;
        PayUtil.HAS_THIRD_PAY_RESP = false;
        if (callback == null) {
            // 不做处理
            finishActivity();
            return;
        }
        if (resultCode == 3) {
            // 状态 3 按 2 回调
            resultCode = 2;
        }
        // The order id key depends on the path, "oid" for unified and "orderId" for legacy. An
        // incoming result 3 is sent as {"…":…,"resultCode":2}.
        JSONObject responseJson = new JSONObject();
        try {
            if (paymentInfo != null) {
                if (paymentInfo.isUnified) {
                    responseJson.put("oid", paymentInfo.orderId);
                } else {
                    responseJson.put("orderId", paymentInfo.orderId);
                }
            }
            responseJson.put("resultCode", resultCode);
        } catch (JSONException e) {
            PayLogTraceUtil.logTrace("o_pay_third_pay_build_callback_json_error");
            PayLogUtil.logException(e, null);
            e.printStackTrace();
        }
        // The callback runs before the activity is finished.
        callback.onResult(resultCode, responseJson.toString());
        finishActivity();
    }

    /**
     * 查询订单状态
     */
    public void queryPayResult() {
        // 展示提示“提交中”
        dialog = PayUtil.showProcess(activityRef.get(), TAG_THIRD_PAY, false, "提交中...");
        // The dialog is dismissed in QueryPayResultCallback on success and by
        // cancelCallBackAndFinish on failure.
        ThirdPayHelper.queryPayResult(paymentInfo, new QueryPayResultCallback());
    }

    /**
     * Called after the payment info fetch and again when the risk page passes. The dialog check
     * keeps the one shown by execute instead of stacking a second one.
     */
    private void requestPaymentWithLoading() {
        // 请求SOTP执行支付
        ThirdPayHelper.requestPayment(paymentInfo, new SubmitPaymentCallback());
        // 展示提示“提交中”
        if (dialog == null || !dialog.isAdded()) {
            dialog = PayUtil.showProcess(activityRef.get(), TAG_THIRD_PAY, false, "提交中...");
        }
    }

    /**
     * 判断应用是否安装
     *
     * @return 已安装返回true，否则返回false
     */
    private boolean isInstall() {
        // Stays false for every payment way id other than the four listed, compared
        // case-insensitively.
        boolean result = false;

        if ("OGP_WechatScanCode".equalsIgnoreCase(paymentInfo.thirdInfo.paymentWayId)
                || "WechatScanCode".equalsIgnoreCase(paymentInfo.thirdInfo.paymentWayId)) {
            result = ThirdPayUtilsKt.isWXpayInstalled();
        } else if ("EB_MobileAlipay".equalsIgnoreCase(paymentInfo.thirdInfo.paymentWayId)
                || "OGP_Alipay".equalsIgnoreCase(paymentInfo.thirdInfo.paymentWayId)) {
            result = PackageUtils.isAlipayLocalInstalled();
        }
        return result;
    }

    /**
     * 统一支付获取的信息返回的PayOrderInfo字符串，解析出来给paymentModel赋值
     *
     * @param resultMessage 统一支付获取的信息返回的PayOrderInfo字符串
     * @return 是否出错
     */
    private boolean payOrderInfoParser(String resultMessage) {
        // Returns true only for an empty string or a missing order. Any exception later in the
        // parse is logged and returns false, so fields set before it stay set.
        if (TextUtils.isEmpty(resultMessage)) {
            PaymentUtil.logTracePayOrdinary("payInfoNull", "", "", "");
            return true;
        }
        PayOrderCommModel payOrderCommModel = new PayOrderCommModel();
        payOrderCommModel.setOrderId(paymentInfo.orderId);
        payOrderCommModel.setRequestId(paymentInfo.requestId);
        payOrderCommModel.setPayToken(paymentInfo.payToken);
        payOrderCommModel.setMerchantId(paymentInfo.merchantId);
        try {
            PayOrderInfo orderInfo = JSON.parseObject(resultMessage, PayOrderInfo.class);
            if (orderInfo == null || orderInfo.order == null) {
                PaymentUtil.logTracePayOrdinary("payOrderInfoNull", payOrderCommModel.getRequestId(), "" + payOrderCommModel.getOrderId(), payOrderCommModel.getMerchantId());
                return true;
            }
            try {
                // A non-numeric order id is logged and leaves the previous orderId in place.
                paymentInfo.orderId = Long.parseLong(orderInfo.order.orderId);
            } catch (NumberFormatException ex) {
                PaymentUtil.logTracePayOrdinary("orderIDParseError", payOrderCommModel.getRequestId(), "" + payOrderCommModel.getOrderId(), payOrderCommModel.getMerchantId());
                ex.printStackTrace();
            }
            paymentInfo.orderDesc = orderInfo.order.orderTitle;
            paymentInfo.orderAmount = PayAmountUtilsKt.formatY2F(orderInfo.order.orderAmount);
            paymentInfo.currency = orderInfo.order.orderCurrency;
            if (orderInfo.merchant != null) {
                try {
                    paymentInfo.busType = Integer.parseInt(orderInfo.merchant.busType);
                } catch (NumberFormatException ex) {
                    PaymentUtil.logTracePayOrdinary("BuzTypeParseError", payOrderCommModel.getRequestId(), "" + payOrderCommModel.getOrderId(), payOrderCommModel.getMerchantId());
                    ex.printStackTrace();
                }
            }
            paymentInfo.payee = orderInfo.paymentType.payee;
            // Bit 4 of the server payType turns on bit 1 of subUseEType, and bit 2 selects
            // Guarantee. For example, payType 6 does both and is stored as payDealType 6.
            if ((orderInfo.paymentType.payType & 4) == 4) {
                paymentInfo.subUseEType = paymentInfo.subUseEType | 1;
            }
            paymentInfo.payDealType = orderInfo.paymentType.payType;
            if ((orderInfo.paymentType.payType & 2) == 2) {
                paymentInfo.useEType = BasicUseTypeEnum.Guarantee;
            } else {
                paymentInfo.useEType = BasicUseTypeEnum.Pay;
            }
            // paySourceType 2 means Update, and 1 or any other value means Add.
            switch (orderInfo.paymentType.paySourceType) {
                case 1:
                    paymentInfo.operateType = BasicOperateTypeEnum.Add;
                    break;
                case 2:
                    paymentInfo.operateType = BasicOperateTypeEnum.Update;
                    break;
                default:
                    paymentInfo.operateType = BasicOperateTypeEnum.Add;
                    break;
            }
            if (orderInfo.payExtend != null) {
                paymentInfo.myAccountinfo = getMyAccountinfo(orderInfo.payExtend.myAccountinfo);
                try {
                    // An unparsable category is ignored, leaving the previous value.
                    paymentInfo.category = Integer.parseInt(orderInfo.payExtend.preAuthCategory);
                } catch (NumberFormatException ignored) {
                }
                paymentInfo.extendJson = orderInfo.payExtend.thirdPayExtendJson;
            }
        } catch (Throwable e) {
            PayLogUtil.logExceptionWithTrace(e, "o_pay_ordinary_payOrderInfoParseError", payOrderCommModel.getOrderId(), payOrderCommModel.getRequestId(), payOrderCommModel.getMerchantId());
        }
        return false;
    }

    /**
     * Copies name and ID fields into the model the request uses, and returns null for a null
     * input.
     */
    private MyAccountInformationModel getMyAccountinfo(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return null;
        }
        MyAccountInformationModel model = new MyAccountInformationModel();
        model.name = accountInfo.name;
        model.idNum = accountInfo.idCardNumber;
        model.idType = accountInfo.idCardType;
        return model;
    }

    /**
     * The result is reported before the dialog is dismissed, and onResult also finishes the
     * activity.
     */
    private void cancelCallBackAndFinish() {
        onResult(2);
        dismissProgressBar();
    }

    private void invokeApp(ThirdPayRequestViewModel requestViewModel, String paymentWayId) {
        // This controller is the invoker's response listener, so the wallet app's response comes
        // back to it.
        Invoker.Companion.createBuilder()
                .setConstructType(buildConstructType(paymentWayId))
                .setContext(activityRef.get())
                .setIsShowToast(true)
                .setrequestModel(requestViewModel)
                .setResponseListener(this)
                .build().invoke();
    }

    /**
     * The WeChat ids map to 4 and the Alipay ids map to 3, which also sets isAliPay. Any other id
     * maps to 0.
     */
    private int buildConstructType(String paymentWayId) {
        int theWayType;
        switch (paymentWayId) {
            case "OGP_WechatScanCode":
            case "WechatScanCode":
                theWayType = 4;
                break;
            case "EB_MobileAlipay":
            case "OGP_Alipay":
                theWayType = 3;
                isAliPay = true;
                break;
            default:
                theWayType = 0;
                break;
        }
        return theWayType;
    }

    private void finishActivity() {
        // Finishes only a live activity that is not already finishing, so it does nothing before
        // execute has stored one.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            activityRef.get().finishCurrentActivity();
        }
    }
}
