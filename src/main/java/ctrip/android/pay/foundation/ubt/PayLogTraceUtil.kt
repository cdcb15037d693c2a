package ctrip.android.pay.foundation.ubt

import android.util.Pair
import ctrip.common.log.ActionLogger

/**
 * The payment's log records (traces, codes of user actions, pages shown), each with the payment's
 * order id, request id and business type when it has them, and the named values given.
 */
object PayLogTraceUtil {

    @JvmStatic
    fun logTrace(code: String, vararg values: Pair<String, *>) {
        ActionLogger.logTrace(code, data(null, *values))
    }

    @JvmStatic
    fun logTrace(model: LogTraceViewModel?, code: String) {
        ActionLogger.logTrace(code, data(model))
    }

    /** A trace with its error (such as a third-party pay's result code). */
    @JvmStatic
    fun logTrace(model: LogTraceViewModel?, code: String, error: String?) {
        val data = data(model)
        data["error"] = error
        ActionLogger.logTrace(code, data)
    }

    @JvmStatic
    fun logCode(code: String, vararg values: Pair<String, *>) {
        ActionLogger.logCode(code, data(null, *values))
    }

    @JvmStatic
    fun logCode(model: LogTraceViewModel?, code: String) {
        ActionLogger.logCode(code, data(model))
    }

    @JvmStatic
    fun logPage(model: LogTraceViewModel?, pageCode: String) {
        ActionLogger.logPage(pageCode, data(model))
    }

    private fun data(model: LogTraceViewModel?, vararg values: Pair<String, *>): HashMap<String, Any?> {
        val data = HashMap<String, Any?>()
        if (model != null) {
            data["orderId"] = model.mOrderID.toString()
            data["requestId"] = model.mRequestID
            data["businessType"] = model.mBuzTypeEnum.toString()
        }
        for (value in values) {
            data[value.first] = value.second
        }
        return data
    }
}
