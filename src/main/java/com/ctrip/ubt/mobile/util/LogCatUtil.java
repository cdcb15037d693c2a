/*
 * Wraps android.util.Log at info, debug and error level, with one error variant that also takes a
 * throwable.
 */
package com.ctrip.ubt.mobile.util;

import android.util.Log;

/**
 * The UBT agent's own log lines, in the Android log.
 */
public class LogCatUtil {

    public static void i(String tag, String msg) {
        // String.valueOf turns a null msg into the text null, and every wrapper here does the same
        // before calling Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
