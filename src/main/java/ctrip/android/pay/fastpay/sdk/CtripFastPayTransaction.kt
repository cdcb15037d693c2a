/*
 * Parses the fast-pay entry model once, at construction. On doOperate it stores the result in
 * PayDataStore under FAST_PAY_MODEL_KEY, then starts FastPayActivity.
 */
package ctrip.android.pay.fastpay.sdk

import android.app.Activity
import android.content.Intent
import ctrip.android.pay.business.initpay.FastPayEntryModel
import ctrip.android.pay.business.initpay.ICtripPayTransaction
import ctrip.android.pay.fastpay.sdk.parser.FastPayParamParser
import ctrip.android.pay.foundation.data.PayDataStore

class CtripFastPayTransaction(fastPayEntryModel: FastPayEntryModel) : ICtripPayTransaction {
    companion object {
        const val FAST_PAY_MODEL_KEY = "FAST_PAY_MODEL_KEY"
    }

    private var mPaymentBusinessModel: FastPaymentBusinessModel? = null
    init {
        mPaymentBusinessModel = FastPayParamParser.parsePaymentModel(fastPayEntryModel)
    }

    /**
     * No checks run before doOperate.
     */
    override fun preCheck() {
    }

    override fun doOperate(activity: Activity) {
        val intent = Intent(activity, FastPayActivity::class.java)
        // The model is stored before startActivity is called, and a null parse result is stored
        // unchanged.
        PayDataStore.putValue(FAST_PAY_MODEL_KEY, mPaymentBusinessModel)
        activity.startActivity(intent)
    }
}
