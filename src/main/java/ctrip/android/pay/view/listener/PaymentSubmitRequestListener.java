package ctrip.android.pay.view.listener;

import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;

/**
 * Told the outcome of a card pay submit, after being given the order's log trace and the submit.
 */
public interface PaymentSubmitRequestListener {
    void setVerables(LogTraceViewModel logTraceViewModel, OrderSubmitPaymentModel orderSubmitPaymentModel);

    void onCreditCardSuccess();

    /** True when the failure was handled. */
    boolean onCreditCardFailed(int errorCode, String errorMsg);
}
