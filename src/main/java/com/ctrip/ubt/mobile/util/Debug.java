package com.ctrip.ubt.mobile.util;

import android.util.Log;

/**
 * The agent's debug log: what its loops and storage do, in the Android log under "UBTMobileAgent-Debug".
 */
public class Debug {
    private static final Debug INSTANCE = new Debug();

    public static Debug getInstance() {
        return INSTANCE;
    }

    public void addLog(String log) {
        Log.d("UBTMobileAgent-Debug", String.valueOf(log));
    }
}
