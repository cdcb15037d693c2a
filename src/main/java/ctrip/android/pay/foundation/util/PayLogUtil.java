package ctrip.android.pay.foundation.util;

import android.util.Log;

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
        logExceptionWithTag(e, extra == null ? "o_pay_exception" : "o_pay_exception " + extra);
    }
}
