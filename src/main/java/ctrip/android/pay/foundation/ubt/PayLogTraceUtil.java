package ctrip.android.pay.foundation.ubt;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

import ctrip.common.log.ActionLogger;

/**
 * The payment's log records (traces, codes of user actions, pages shown), each with the payment's
 * order id, request id and business type when it has them, and the named values given.
 */
public class PayLogTraceUtil {

    public static void logTrace(String code, Pair<String, ?>... values) {
        ActionLogger.logTrace(code, data(null, values));
    }

    public static void logTrace(LogTraceViewModel model, String code) {
        ActionLogger.logTrace(code, data(model));
    }

    /** A trace with its error (such as a third-party pay's result code). */
    public static void logTrace(LogTraceViewModel model, String code, String error) {
        Map<String, Object> data = data(model);
        data.put("error", error);
        ActionLogger.logTrace(code, data);
    }

    public static void logCode(String code, Pair<String, ?>... values) {
        ActionLogger.logCode(code, data(null, values));
    }

    public static void logCode(LogTraceViewModel model, String code) {
        ActionLogger.logCode(code, data(model));
    }

    public static void logPage(LogTraceViewModel model, String pageCode) {
        ActionLogger.logPage(pageCode, data(model));
    }

    private static Map<String, Object> data(LogTraceViewModel model, Pair<String, ?>... values) {
        Map<String, Object> data = new HashMap<>();
        if (model != null) {
            data.put("orderId", String.valueOf(model.mOrderID));
            data.put("requestId", model.mRequestID);
            data.put("businessType", String.valueOf(model.mBuzTypeEnum));
        }
        for (Pair<String, ?> value : values) {
            data.put(value.first, value.second);
        }
        return data;
    }
}
