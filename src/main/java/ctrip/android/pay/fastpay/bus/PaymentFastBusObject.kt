/*
 * Bus entry point for the fast-pay module, where only the synchronous data job does any work, and
 * only for one business name, by passing the first parameter to CtripFastPay.initFastPay. The URL
 * and asynchronous jobs are empty, and every unmatched call returns null.
 */
package ctrip.android.pay.fastpay.bus

import android.content.Context

import ctrip.android.bus.BusObject
import ctrip.android.pay.business.initpay.FastPayEntryModel
import ctrip.android.pay.fastpay.sdk.CtripFastPay

class PaymentFastBusObject : BusObject {
    /**
     * 构造方法
     *
     * @param host 主机名
     */
    constructor(host: String) : super(host)

    override fun doAsyncURLJob(context: Context?, bizName: String?, callback: AsyncCallResultListener?) {
    }

    override fun doURLJob(context: Context?, bizName: String?): Any? {
        return null
    }

    override fun doDataJob(context: Context?, bizName: String?, vararg params: Any?): Any? {
        if (bizName == "payFast/initFastPayWithEntry") {
            // The first parameter must be a FastPayEntryModel, or the cast throws; a call with no
            // parameters fails on the index.
            return CtripFastPay.initFastPay(params[0] as FastPayEntryModel)
        }
        return null
    }

    override fun doAsyncDataJob(
        context: Context?,
        bizName: String?,
        callback: AsyncCallResultListener?,
        vararg params: Any?
    ) {
    }

}
