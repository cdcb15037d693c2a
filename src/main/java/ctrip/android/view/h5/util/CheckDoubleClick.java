package ctrip.android.view.h5.util;

/**
 * Tells a second tap or key press that follows the first too closely, so that one action is not
 * done twice.
 */
public class CheckDoubleClick {
    private static final long INTERVAL_MS = 500;
    private static long lastClickTime;

    /** True when the previous call was less than half a second ago. */
    public static synchronized boolean isFastDoubleClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        // the first call, made before any other, is never a double tap
        boolean fast = lastClickTime != 0 && now - lastClickTime >= 0 && now - lastClickTime < INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}
