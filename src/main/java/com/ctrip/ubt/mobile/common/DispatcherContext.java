package com.ctrip.ubt.mobile.common;

import android.content.Context;

import com.ctrip.ubt.db.MessageStorage;

import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The UBT agent's context: the app's context and the agent's config (dispatch periods, sizes, the
 * collector's IP_LIST and TCP_HOST, the boot count...), kept in the agent's database and read on
 * every use. The config is read again when the app's context changes.
 */
public class DispatcherContext {
    private static final String BOOT_COUNT = "BOOT_COUNT";
    private static final DispatcherContext INSTANCE = new DispatcherContext();

    private Context loadedFor;
    private final Map<String, String> config = new HashMap<>();

    public static DispatcherContext getInstance() {
        return INSTANCE;
    }

    /** The app's context. */
    public Context getContext() {
        return FoundationContextHolder.getContext();
    }

    private synchronized Map<String, String> config() {
        Context context = getContext();
        if (context != loadedFor) {
            loadedFor = context;
            config.clear();
            config.putAll(MessageStorage.getAllValues());
        }
        return config;
    }

    public synchronized String getConfigString(String key, String defaultValue) {
        String value = config().get(key);
        return value == null ? defaultValue : value;
    }

    /** The value as a number; the default when it is unset or not a number. */
    public synchronized int getConfigInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getConfigString(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized void updateConfig(String key, String value) {
        config().put(key, value);
        MessageStorage.saveValue(key, value);
    }

    public synchronized void updateConfig(Map<String, String> values) {
        config().putAll(values);
        MessageStorage.saveMetadata(values);
    }

    public synchronized Map<String, String> getAllConfig() {
        return new HashMap<>(config());
    }

    /** How many times the agent has started in this app's storage; the current launch's number. */
    public synchronized long getCurrentBootCount() {
        try {
            return Long.parseLong(getConfigString(BOOT_COUNT, "0"));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The agent starts: one more boot. */
    public synchronized void countBoot() {
        updateConfig(BOOT_COUNT, String.valueOf(getCurrentBootCount() + 1));
    }
}
