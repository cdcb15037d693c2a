/*
 * Sends the request that opens a payment: it first initialises device info and SE pay info, then
 * sends either the newer order-info request or the older pay-info request. Both requests report to
 * one shared callback. That callback finishes the current activity and passes an integer result to
 * the caller's handler. On success the result is 2 when PayUtil.isNoPayType holds for the cache
 * bean and 4 otherwise. On failure the error message is shown as a toast, and the handler gets 1
 * with the server error code and message.
 */
package ctrip.android.pay.view.handle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.utils.BaseInfoInitUtil;
import ctrip.android.pay.foundation.server.service.PayListSearchResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sotp.PayRequestSOTPClient;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.interpolator.unionpay.UnionPayWorker;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.comm.SotpClient.SotpError;
import ctrip.foundation.FoundationContextHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PayEntryManager {
    private PayEntryRequestResultHandler mPayEntryRequestResultHandler = null;
    private CtripBaseActivity activity = null;
    private PaymentCacheBean paymentCacheBean = null;

    public PayEntryManager(CtripBaseActivity activity, PaymentCacheBean paymentCacheBean, PayEntryRequestResultHandler payEntryRequestResultHandler) {
        // All three arguments are preconditions: with any of them null, every field stays null,
        // and the send and result paths dereference paymentCacheBean and activity.
        if(activity == null || paymentCacheBean == null || payEntryRequestResultHandler == null){
            return;
        }
        this.activity = activity;
        this.paymentCacheBean = paymentCacheBean;
        mPayEntryRequestResultHandler = payEntryRequestResultHandler;
    }

    /**
     * Both send paths share this callback, which logs the order ID, request ID, business type and
     * result or error code before handing off to serviceSuccess or serviceFail.
     */
    private PaySOTPCallback<PayListSearchResponse> mainCallback = new PaySOTPCallback<PayListSearchResponse>() {
        @Override
        public void onSucceed(@NotNull PayListSearchResponse payListSearchResponse) {
            PayUbtLogUtilKt.payLogTrace("o_pay_get_payOrderInfo_main_zero_response",
                "" + paymentCacheBean.orderInfoModel.orderID,
                "" + paymentCacheBean.requestID,
                "" + paymentCacheBean.busType,
                "" + payListSearchResponse.resultCode,
                "");
            serviceSuccess();
        }

        @Override
        public void onFailed(@Nullable SotpError sotpError) {
            PayUbtLogUtilKt.payLogTrace("o_pay_get_payOrderInfo_main_nozero_response",
                "" + paymentCacheBean.orderInfoModel.orderID,
                "" + paymentCacheBean.requestID,
                "" + paymentCacheBean.busType,
                "" + (null == sotpError ? "null" : sotpError.errorCode),
                "");
            // A missing error object still counts as a failure, reported with an empty message and
            // the code -200.
            if (null == sotpError) {
                serviceFail("", -200);
            } else {
                serviceFail(sotpError.errorInfo, sotpError.errorCode);
            }
        }
    };

    /**
     * Uses the older PayRequestSOTPClient.sendGetPayInfo request, and only once init has run its
     * callback.
     */
    public void sendOldService() {
        init(new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                startSendOldService();
            }
        });
    }

    public void sendService() {
        init(new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                startSendService();
            }
        });
    }

    /**
     * The given event runs only inside the device-info callback and after initSEPayInfo, so no
     * request goes out before device info and SE pay info are set up.
     */
    private void init(CtripDialogHandleEvent dialogHandleEvent){
        BaseInfoInitUtil.initDeviceInfo(paymentCacheBean, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                UnionPayWorker.Companion.getIUnionPayWorker().initSEPayInfo(FoundationContextHolder.context);
                dialogHandleEvent.callBack();
            }
        });
    }

    private void startSendService() {
        // The activity's fragment manager and the activity go with the request, and the response
        // comes back through mainCallback.
        PaymentSOTPClient.INSTANCE.sendGetPayOrderInfo(activity.getSupportFragmentManager(), paymentCacheBean, activity, mainCallback);
    }

    private void startSendOldService() {
        PayRequestSOTPClient.INSTANCE.sendGetPayInfo(activity.getSupportFragmentManager(), paymentCacheBean, activity, mainCallback);
    }

    private void serviceSuccess() {
        // The activity is finished before the handler hears the result, on success as on failure.
        activity.finishCurrentActivity();
        if (PayUtil.isNoPayType(paymentCacheBean)) {
            onPayEntryRequestResultHandler(2);
        } else {
            onPayEntryRequestResultHandler(4);
        }
    }

    private void serviceFail(String errorInfo, int errorCode) {
        activity.finishCurrentActivity();
        CommonUtil.showToast(errorInfo);
        onPayEntryRequestResultHandler(1, errorCode, errorInfo);
    }

    /**
     * Success results always carry error code 0 and an empty message.
     */
    private void onPayEntryRequestResultHandler(int resultCode) {
        onPayEntryRequestResultHandler(resultCode, 0, "");
    }

    private void onPayEntryRequestResultHandler(int resultCode, int errorCode, String errorMsg) {
        if(null != mPayEntryRequestResultHandler) {
            mPayEntryRequestResultHandler.onPayEntryRequestResultHandler(resultCode, errorCode, errorMsg);
        }
    }

    /**
     * resultCode is 1 for failure, 2 for success with no pay type and 4 for any other success;
     * errorCode and errorMsg carry real values only for 1.
     */
    public interface PayEntryRequestResultHandler {
        void onPayEntryRequestResultHandler(int resultCode, int errorCode, String errorMsg);
    }

}
