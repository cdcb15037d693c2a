package ctrip.android.pay.foundation.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import ctrip.common.log.ActionLogger;
import ctrip.foundation.util.LogUtil;

/**
 * Logs the payment code's caught exceptions.
 */
public class PayLogUtil {

    /** Logs the exception, with its stack, as a trace record under the tag. */
    public static void logExceptionWithTag(Throwable e, String tag) {
        LogUtil.e(tag, e);
        ActionLogger.log(tag, Log.getStackTraceString(e));
    }

    /** Logs the exception, with its stack and the extra facts when there are any. */
    public static void logException(Throwable e, Map<String, ?> extra) {
        LogUtil.e("o_pay_exception", e);
        ActionLogger.log("o_pay_exception", Log.getStackTraceString(e), extra);
    }

    /** Logs the exception with the payment's order id, request id and merchant id. */
    public static void logException(Throwable e, long orderId, String requestId, String merchantId) {
        logExceptionWithTrace(e, "o_pay_exception", orderId, requestId, merchantId);
    }

    /** Logs the exception under the code with the payment's order id, request id and merchant id. */
    public static void logExceptionWithTrace(Throwable e, String code, long orderId, String requestId, String merchantId) {
        Map<String, Object> trace = new HashMap<>();
        trace.put("orderId", String.valueOf(orderId));
        trace.put("requestId", requestId);
        trace.put("merchantId", merchantId);
        LogUtil.e(code, e);
        ActionLogger.log(code, Log.getStackTraceString(e), trace);
    }
}
