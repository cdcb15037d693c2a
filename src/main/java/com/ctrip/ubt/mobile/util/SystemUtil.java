package com.ctrip.ubt.mobile.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * System helpers of the agent.
 */
public class SystemUtil {

    /** The throwable's stack trace as printed. */
    public static String getStackTrace(Throwable e) {
        StringWriter text = new StringWriter();
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
