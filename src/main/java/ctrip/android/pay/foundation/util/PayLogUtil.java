package ctrip.android.pay.foundation.util;

import android.util.Log;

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
}
