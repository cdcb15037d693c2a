package ctrip.foundation.util;

import android.util.Log;

import java.util.Map;

/**
 * Debug logging and the app's metric and trace records. Records go to the Android log under the
 * tag "UBT" until the UBT agent takes them.
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "ctrip";
    private static final String UBT_TAG = "UBT";

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Throwable e) {
        Log.d(tag, "", e);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, "", e);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logCode(String code) {
        Log.i(UBT_TAG, "code " + code);
    }

    public static void logMetric(String key, Number value, Map<String, ?> extra) {
        Log.i(UBT_TAG, "metric " + key + "=" + value + " " + extra);
    }

    public static void logMetrics(String key, Number value, Map<String, ?> extra) {
        logMetric(key, value, extra);
    }

    public static void logTrace(String key, Map<String, ?> extra) {
        Log.i(UBT_TAG, "trace " + key + " " + extra);
    }
}
