/*
 * Serves as the base for pay transactions that launch a pay activity and report back through an
 * ICtripPayCallBack. Building an instance stores the callback and creates a PayTransationWorker
 * wired to this transaction and to the same callback. startPayActivity tags the intent with a
 * unique transaction key and parks the transaction in PayDataStore under that key before starting
 * the activity. Subclasses supply the cache bean and order submit model the transaction works on.
 */
package ctrip.android.pay.view.sdk.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle

import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.pay.business.initpay.ICtripPayTransaction
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.business.pay.bus.initpay.ICtripPayCallBack

abstract class CtripPayTransaction(mOnPayCallback: ICtripPayCallBack?):
        ICtripPayTransaction {

    protected var mOnPayCallback: ICtripPayCallBack? = null
    var payWorker: PayTransationWorker? = null
    var isNotFinishPayPage = false

    /**
     * The constructor parameter shadows the property, so it is copied in here; the worker is
     * created only after the callback is set, so it gets the real callback.
     */
    init {
        this.mOnPayCallback = mOnPayCallback
        payWorker = PayTransationWorker(this)
        payWorker?.setOnPayCallback(this.mOnPayCallback)
    }

    protected fun startPayActivity(intent: Intent, activity: Activity) {
        // The extras are edited as a separate bundle and written back with putExtras, so a null
        // extras bundle is replaced by an empty one first.
        var bundle = intent.extras
        if(bundle == null) {
            bundle = Bundle()
        }
        // The key is the tag plus the current millis, e.g. 1234 gives "ctripPayTransaction1234",
        // so transactions started at different millis get different keys.
        val transactionKey = TRANSACTION_TAG_KEY + System.currentTimeMillis()
        bundle.putString(TRANSACTION_TAG_KEY, transactionKey)
        // The transaction itself goes into PayDataStore, and only its key travels in the intent
        // extras.
        PayDataStore.putValue(transactionKey, this)
        intent.putExtras(bundle)
        try {
            activity.startActivity(intent)
            // Passing 0 for both animations turns off the activity transition.
            activity.overridePendingTransition(0, 0)
        } catch (e: ActivityNotFoundException) {
            PayLogTraceUtil.logTrace("o_pay_transaction_activity_not_found")
        }
    }

    abstract fun getCacheBean(): CacheBean?

    abstract fun getOrderSubmitModel(): OrderSubmitPaymentModel?

    companion object {
        const val TRANSACTION_TAG_KEY = "ctripPayTransaction"
    }
}
