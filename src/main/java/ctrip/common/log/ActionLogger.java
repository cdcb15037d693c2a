package ctrip.common.log;

import android.content.Context;

import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's action log: each action is a trace record keyed by its name, with its value.
 */
public class ActionLogger {
    /** Starts the log for the application. */
    public static void start(Context context) {
        LogUtil.d("ActionLogger", "started");
    }

    public static void log(String key, Object value) {
        log(key, value, null);
    }

    public static void log(String key, Object value, Map<String, ?> extra) {
        Map<String, Object> data = new HashMap<>();
        if (extra != null) {
            data.putAll(extra);
        }
        data.put("value", value);
        LogUtil.logTrace(key, data);
    }

    public static void logAction(String key, Object value) {
        log(key, value);
    }
}
