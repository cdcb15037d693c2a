package com.ctrip.ubt.mobile.util;

/**
 * Sleeping without throwing.
 */
public class TimeUtil {

    /** Sleeps ms milliseconds; an interrupt ends the sleep early. */
    public static void safeSleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }
}
