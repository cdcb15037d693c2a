package ctrip.foundation.util;

import android.util.Log;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.foundation.sp.SharedPreferenceUtil;

import java.util.Map;

/**
 * Debug logging and the app's metric and trace records, which go to the UBT agent.
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "ctrip";
    /**
     * The developer switch ("xlg") in the shared settings; off unless a developer turns it on.
     */
    private static final String XLG_KEY = "xlg_enabled";
    /** Whether the developer switch is on: debug logs, log toasts and developer settings. */
    public static boolean xlgEnabled() {
        return SharedPreferenceUtil.getBoolean(XLG_KEY, false);
    }

    /** Whether debug logs and log toasts show; they follow the developer switch. */
    public static boolean toastLgEnable() {
        return xlgEnabled();
    }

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
        UBTMobileAgent.getInstance().sendEvent(code, null, null, null);
    }

    public static void logMetric(String key, Number value, Map<String, ?> extra) {
        UBTMobileAgent.getInstance().sendMetric(key, value, extra);
    }

    public static void logMetrics(String key, Number value, Map<String, ?> extra) {
        logMetric(key, value, extra);
    }

    public static void logMonitor(String key, Number value, Map<String, ?> extra) {
        UBTMobileAgent.getInstance().trackMonitor(key, value, extra);
    }

    public static void logTrace(String key, Map<String, ?> extra) {
        UBTMobileAgent.getInstance().trace(key, extra);
    }
}
