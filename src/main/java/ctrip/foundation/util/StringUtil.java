package ctrip.foundation.util;

/**
 * Null-safe string checks and number parsing.
 */
public class StringUtil {

    public static boolean emptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Equal; two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Equal ignoring case; two nulls are equal. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Whether the url's host belongs to the company's domains. */
    public static boolean isCtripURL(String url) {
        if (emptyOrNull(url)) {
            return false;
        }
        String host = android.net.Uri.parse(url.trim()).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals("ctrip.com") || host.endsWith(".ctrip.com")
                || host.equals("ctripcorp.com") || host.endsWith(".ctripcorp.com");
    }

    /** The int value of s, or -1 when it is no number. */
    /** 1 when s is digits only (and not empty), 0 otherwise. */
    public static int isNumString(String s) {
        return s != null && s.matches("\\d+") ? 1 : 0;
    }

    public static int toInt(String s) {
        return toInt(s, -1);
    }

    public static int toInt(String s, int defaultValue) {
        if (isEmpty(s)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The double value of s, or 0 when it is no number. */
    public static double toDouble(String s) {
        if (isEmpty(s)) {
            return 0;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The first length characters of s (all of it when shorter; "" for none). */
    public static String subString(String s, int length) {
        if (s == null) {
            return "";
        }
        return s.length() <= length ? s : s.substring(0, length);
    }
}
