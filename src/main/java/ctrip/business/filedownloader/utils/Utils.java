/*
 * Static helpers for the downloader: fields for its log records, empty checks, MD5 of files and
 * strings, a Wi-Fi check, and conversion of long arrays to and from JSON array text.
 */
package ctrip.business.filedownloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;

public final class Utils {

    /** The common fields of the downloader's log records; the map may be added to. */
    public static Map<String, String> getActionLogExtraMap(boolean wifiOnly, String url) {
        // A new map on each call, so a caller can add its own fields without touching another
        // record's map.
        Map<String, String> map = new HashMap<>();
        map.put("wifiOnly", String.valueOf(wifiOnly));
        map.put("url", url);
        return map;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The file's MD5 in lower-case hex, or "" when it cannot be read. */
    public static String getFileMD5String(File file) {
        try {
            return FileUtil.getHash(file, "MD5");
        } catch (Exception e) {
            // Any exception thrown while hashing the file ends here instead of reaching the
            // caller.
            return "";
        }
    }

    public static boolean isWifiConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both lead to false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // The active network must be connected and of Wi-Fi type; a connected mobile network gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The string's MD5 in lower-case hex. */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            // The string is hashed as UTF-8 bytes, so the result does not depend on the platform's
            // default charset.
            for (byte b : digest.digest(s.getBytes(StandardCharsets.UTF_8))) {
                // b & 0xff turns the signed byte into 0..255 so it prints as two hex digits, e.g.
                // byte -1 gives "ff"; the 16 digest bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked failures, and the NullPointerException from a null s, are rethrown as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** [1,2,3] as JSON text. */
    public static String encodeJsonFromLongArray(long[] values) {
        JSONArray array = new JSONArray();
        for (long value : values) {
            array.put(value);
        }
        // An empty array gives "[]", which decodeLongArrayFromJson turns back into an empty long
        // array.
        return array.toString();
    }

    public static long[] decodeLongArrayFromJson(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON array, and getLong throws it for an
        // element it cannot convert.
        JSONArray array = new JSONArray(json);
        long[] values = new long[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.getLong(i);
        }
        return values;
    }
}
