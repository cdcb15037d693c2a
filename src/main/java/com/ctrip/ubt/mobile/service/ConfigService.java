package com.ctrip.ubt.mobile.service;

import android.content.Context;

/**
 * Settings the agent keeps for the app (such as the recent page flow), in the shared settings
 * "ubt_settings".
 */
public class ConfigService {

    public static void updateSettings(Context context, String key, String value) {
        if (context != null) {
            context.getSharedPreferences("ubt_settings", Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }
}
