/*
 * Reads booleans and strings from one private preferences file named by NAME, looked up through
 * the app-wide context on each call; nothing here writes to it.
 */
package ctrip.foundation.sp;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

/**
 * The app's shared settings.
 */
public class SharedPreferenceUtil {
    private static final String NAME = "ctrip_common_sp";

    /**
     * Fetched on every call, so FoundationContextHolder's context must be set first.
     */
    private static SharedPreferences prefs() {
        return FoundationContextHolder.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }
}
