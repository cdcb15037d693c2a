/*
 * Reads a Bundle value as text, returning the default when the Bundle or value is null.
 */
package ctrip.common.pic.support;

import android.os.Bundle;

/**
 * Bundle util.
 */
public class BundleUtil {
    public static final String getString(Bundle b, String key, String defaultValue) {
        if (b == null) return defaultValue;
        Object o = b.get(key);
        return o == null ? defaultValue : o.toString();
    }
}
