package ctrip.android.pay.view.interpolator.unionpay

import android.content.Context

/**
 * Holds the app's UnionPay device-pay worker. The UnionPay SDK's device-pay query is not in this
 * build, so the worker finds no device pay: Samsung Pay is never offered and no device pay name is
 * sent.
 */
class UnionPayWorker : IUnionPayWorker {

    override fun initSEPayInfo(context: Context) {
    }

    override fun isPreSupportSamsungPay(): Boolean = false

    override fun isSupportSamsungPay(): Boolean = false

    override fun getAllSupportPayWays(context: Context): String = ""

    companion object {
        val iUnionPayWorker: IUnionPayWorker = UnionPayWorker()
    }
}
