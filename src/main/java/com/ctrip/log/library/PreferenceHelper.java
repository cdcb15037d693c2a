/*
 * Static helpers for reading and writing single values in a named SharedPreferences file opened in
 * private mode. Each call reopens the file by name. Every writer commits through apply(), so later
 * reads in this process see the change at once while the disk write happens in the background. The
 * getters with a 2 suffix use fixed fallbacks (0, false, null, an empty set), while the OrDefault
 * variants take the fallback from the caller.
 */
package com.ctrip.log.library;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

class PreferenceHelper {


    public static void setInt(Context context, String spName, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setBoolean(Context context, String spName, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    public static void setStringSet(Context context, String spName, String key, Set<String> value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    /**
     * Writes the same boolean under every key in one editor and one apply. A null or empty key
     * array still applies an empty edit.
     */
    public static void setBooleans(Context context, String spName, String[] keys, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (keys != null && keys.length > 0) {
            for (String key : keys) {
                editor.putBoolean(key, value);
            }
        }
        editor.apply();
    }

    public static void setString(Context context, String spName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * A missing key reads as 0, so an absent entry and a stored zero look the same.
     */
    public static int getInt2(Context context, String spName, String key) {
        int value;
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        value = sp.getInt(key, 0);
        return value;
    }

    public static int getIntOrDefault(Context context, String spName, String key, int defaultValue) {
        int value;
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        value = sp.getInt(key, defaultValue);
        return value;
    }


    public static boolean getBoolean2(Context context, String spName, String key) {
        boolean value;
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        value = sp.getBoolean(key, false);
        return value;
    }

    public static boolean getBooleanOrDefault(Context context, String spName, String key, boolean defaultValue) {
        boolean value;
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        value = sp.getBoolean(key, defaultValue);
        return value;
    }

    /**
     * Returns true if expected is true or any listed key holds true, else false. The result stays
     * true once set: with expected false and keys {a, b}, where a is true and b is false, the
     * first pass sets true and the second keeps it. Missing keys count as false, and a null or
     * empty array returns expected unchanged.
     */
    public static boolean anyBoolean(Context context, String spName, String[] keys, boolean expected) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        boolean result = expected;
        if (keys != null && keys.length > 0) {
            for (String key : keys) {
                if (result || sp.getBoolean(key, false)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }


    public static String getString2(Context context, String spName, String key) {
        String value;
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        value = sp.getString(key, null);
        return value;
    }

    public static String getStringOrDefault(Context context, String spName, String key, String defaultValue) {
        String value;
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        value = sp.getString(key, defaultValue);
        return value;
    }

    public static Set<String> getStringSet2(Context context, String spName, String key) {
        Set<String> value;
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // When the key is missing, a fresh empty HashSet is returned, so callers get an empty set
        // rather than null.
        value = sp.getStringSet(key, new HashSet<String>());
        return value;
    }

    public static void remove(Context context, String spName, String key) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Removes every key in the named file, not only the keys written through this class.
     */
    public static void clear(Context context, String spName) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }
}
