package ctrip.common.log;

import android.content.Context;

import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's action log: each action is a trace record keyed by its name, with its value. Screens,
 * events, tags, traces and metrics that the pages send (Business_a) are records of the same log.
 */
public class ActionLogger {
    /** Starts the log for the application. */
    public static void start(Context context) {
        LogUtil.d("ActionLogger", "started");
    }

    /** Starts the log for an application that joins it later (such as the pay SDK's own init). */
    public static void init(Context context) {
        start(context);
    }

    /** An action known by its name alone. */
    public static void log(String key) {
        log(key, "");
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

    /** An action known by its code alone. */
    public static void logCode(String code) {
        log(code, null);
    }

    /** An action known by its code, with what it carries (a map of fields or a single value). */
    public static void logCode(String code, Object data) {
        logTrace(code, data);
    }

    public static void logAction(String key, Object value) {
        log(key, value);
    }

    /** An action with nothing more to say than its name. */
    public static void logAction(String key) {
        log(key, "");
    }

    /** A page shown, by its code. */
    public static void logPage(String pageCode) {
        log("page", pageCode);
    }

    /** A page shown, by its code, with what it carries (may be null). */
    public static void logPage(String pageCode, Map<String, ?> info) {
        log("page", pageCode, info);
    }

    /** A screen shown, with what it carries (may be null). */
    public static void logScreen(String screenName, Map<String, ?> info) {
        Map<String, Object> data = new HashMap<>();
        if (info != null) {
            data.putAll(info);
        }
        data.put("screen", screenName);
        LogUtil.logTrace("screen", data);
    }

    public static void logScreenWithInfo(String screenName, Map<String, ?> info) {
        logScreen(screenName, info);
    }

    /** A user event, with what it carries. */
    public static void logEvent(String code, Map<String, ?> info) {
        LogUtil.logTrace(code, info);
    }

    /** Tags on their own. */
    public static void logTags(Map<String, String> tags) {
        LogUtil.logTrace("tags", tags);
    }

    /** A trace; data is a map of its fields or a single value. */
    public static void logTrace(String key, Object data) {
        if (data instanceof Map) {
            Map<String, Object> fields = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                fields.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            LogUtil.logTrace(key, fields);
        } else {
            log(key, data);
        }
    }

    public static void logMetrics(String name, double value, Map<String, String> tags) {
        LogUtil.logMetrics(name, value, tags);
    }

    /** A page's script log; the record's fields (code and tags) are given back. */
    public static Map<String, String> trackJSLog(String code, Map<String, String> tags) {
        Map<String, String> record = new HashMap<>();
        if (tags != null) {
            record.putAll(tags);
        }
        record.put("code", code);
        LogUtil.logTrace("js_log", record);
        return record;
    }
}
