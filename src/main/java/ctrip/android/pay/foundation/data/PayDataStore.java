package ctrip.android.pay.foundation.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds values that the payment's pages hand to each other in the process (objects that cannot
 * go into an Intent), under string keys.
 */
public class PayDataStore {
    private static final Map<String, Object> VALUES = new HashMap<>();

    public static synchronized void putValue(String key, Object value) {
        VALUES.put(key, value);
    }

    public static synchronized Object getValue(String key) {
        return VALUES.get(key);
    }

    /** Takes the value out: the store holds it no longer. */
    public static synchronized Object removeValue(String key) {
        return VALUES.remove(key);
    }

    /** The Boolean under the key, or defaultValue when there is none. */
    public static synchronized boolean getBooleanValue(String key, boolean defaultValue) {
        Object value = VALUES.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static synchronized void cleanAll() {
        VALUES.clear();
    }

    /** The same as removeValue: the value, which the store then holds no longer. */
    public static synchronized Object getAndRemove(String key) {
        return VALUES.remove(key);
    }
}
