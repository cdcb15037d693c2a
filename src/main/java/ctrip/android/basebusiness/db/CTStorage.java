package ctrip.android.basebusiness.db;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

/**
 * Key/value storage of the pages (Storage_a), kept per domain in the app's shared settings
 * ("CTStorage_" + domain). A value may expire after a number of seconds; -1 keeps it.
 */
public class CTStorage {
    private static final CTStorage instance = new CTStorage();
    private static final String EXPIRY_SUFFIX = "__expires_at";

    public static CTStorage getInstance() {
        return instance;
    }

    private SharedPreferences prefs(String domain) {
        return FoundationContextHolder.getContext().getSharedPreferences("CTStorage_" + domain, Context.MODE_PRIVATE);
    }

    /** Keeps the value; expireSeconds > 0 lets it lapse after that long, otherwise it stays. */
    public void set(String domain, String key, String value, long expireSeconds) {
        long expiresAt = expireSeconds > 0 ? System.currentTimeMillis() + expireSeconds * 1000L : -1L;
        prefs(domain).edit().putString(key, value).putLong(key + EXPIRY_SUFFIX, expiresAt).apply();
    }

    /** The value, or defaultValue when there is none or it has lapsed. */
    public String get(String domain, String key, String defaultValue) {
        SharedPreferences prefs = prefs(domain);
        long expiresAt = prefs.getLong(key + EXPIRY_SUFFIX, -1L);
        if (expiresAt > 0 && expiresAt < System.currentTimeMillis()) {
            remove(domain, key);
            return defaultValue;
        }
        return prefs.getString(key, defaultValue);
    }

    public void remove(String domain, String key) {
        prefs(domain).edit().remove(key).remove(key + EXPIRY_SUFFIX).apply();
    }
}
