// Stand-in for React Native's native-backed map, com.facebook.react.bridge.WritableNativeMap. The
// real one lives in C++ behind JNI, which can't run on the JVM; this one is a LinkedHashMap.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    /**
     * A missing key gives null and a value of another type gives its text in this stub, unlike
     * React Native, which throws.
     */
    @Override
    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    /**
     * A missing or non-boolean entry gives false here, where React Native throws.
     */
    @Override
    public boolean getBoolean(String name) {
        Object value = values.get(name);
        return value instanceof Boolean && (Boolean) value;
    }

    @Override
    public ReadableMap getMap(String name) {
        Object value = values.get(name);
        return value instanceof ReadableMap ? (ReadableMap) value : null;
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            map.put(entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putNull(String key) {
        values.put(key, null);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        values.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        values.put(key, value);
    }

    /** The entries as JSON text, so what a callback was invoked with can be printed. */
    @Override
    public String toString() {
        return new org.json.JSONObject(toHashMap()).toString();
    }

    static Object plain(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }
}
