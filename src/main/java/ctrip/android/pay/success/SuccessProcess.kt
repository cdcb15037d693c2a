/*
 * Runs the post-payment steps for a payment activity, then hands the outcome to the transaction
 * worker. handleSuccess builds four tasks from the same activity and cache bean and links them in
 * nesting order: discount or save card, password guide, fingerprint guide, then authentication. It
 * executes the chain with a callback, which calls onPaymentTaskFinish. getPayWork reads the worker
 * from the activity's transaction and logs a trace when it is absent, so both success calls are
 * skipped.
 */
package ctrip.android.pay.success

import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.success.task.AuthTask
import ctrip.android.pay.success.task.DiscountOrSaveCardTask
import ctrip.android.pay.success.task.GuideFingerPrintTask
import ctrip.android.pay.success.task.GuidePWDTask
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity
import ctrip.android.pay.view.sdk.base.PayTransationWorker
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils

class SuccessProcess(val context: CtripPayBaseActivity?, val mCacheBean: PaymentCacheBean?) {

    fun handleSuccess() {
        DiscountOrSaveCardTask(
            context, mCacheBean
        ).setNextTask(
            GuidePWDTask(context, mCacheBean)
                .setNextTask(GuideFingerPrintTask(context, mCacheBean)
                    .setNextTask(AuthTask(context, mCacheBean)))
        ).executeTask(ResultCallback<Void, Void> {
            onPaymentTaskFinish()
            null
        })
    }

    private fun onPaymentTaskFinish() {
        // A null cache bean or pay type is passed as 0, so it takes the card-success branch unless
        // isThirdPay accepts 0.
        if (OrdinaryPayThirdUtils.isThirdPay(mCacheBean?.selectPayType ?: 0)) {
            getPayWork()?.internalPaySuccess()
        } else {
            getPayWork()?.onCreditCardSuccess(mCacheBean?.orderSubmitPaymentModel)
        }
    }

    private fun getPayWork(): PayTransationWorker? {
        return if (context?.ctripPayTransaction?.payWorker != null) {
            context?.ctripPayTransaction?.payWorker
        } else {
            PayLogTraceUtil.logTrace("o_pay_callback_bu_mPayWorker_null")
            null
        }
    }

}
