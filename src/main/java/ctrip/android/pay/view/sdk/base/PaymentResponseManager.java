/*
 * Adapts the submit and third-party result listeners onto BaseResponseManager. Credit-card success
 * and failure go to ctripPaySuccess and ctripPayFailed, and setVerables keeps the log and submit
 * models for it.
 */
package ctrip.android.pay.view.sdk.base;

import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.view.listener.PaymentSubmitRequestListener;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

public class PaymentResponseManager extends BaseResponseManager implements PaymentSubmitRequestListener, ThirdPayResponseListener {
    public PaymentResponseManager(CtripPayBaseActivity2 ctripPayBaseActivity, ICtripPayCallBack ctripPayCallBack) {
        super(ctripPayBaseActivity,ctripPayCallBack);
    }

    @Override
    public void onCreditCardSuccess() {
        ctripPaySuccess();
    }

    @Override
    public void setVerables(LogTraceViewModel logTraceViewModel, OrderSubmitPaymentModel orderSubmitPaymentModel) {
        this.mLogModel = logTraceViewModel;
        this.mSubmitModel = orderSubmitPaymentModel;
    }

    @Override
    public boolean onCreditCardFailed(int errorCode, String errorMsg) {
        return ctripPayFailed(errorCode,errorMsg);
    }

    @Override
    public void onResult(int resultCode) {
        // 用户取消(3)按取消(2)处理
        if(resultCode == 3) {
            resultCode = 2;
        }
        blockingWaitForActive(resultCode);
    }
}
