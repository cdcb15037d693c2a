package ctrip.common.util;

public class ClickThrottle {
    private static final long MIN_INTERVAL_MS = 500;
    private static long timedELastCall = 0;

    // Returns true when called again within MIN_INTERVAL_MS of the last accepted call.
    public static boolean isRapidCall() {
        long currentTimeMillis = System.currentTimeMillis();
        // A clock reading earlier than the last accepted call is also accepted, so setting the
        // clock back cannot block calls forever. Rejected calls do not move the window.
        if (timedELastCall + MIN_INTERVAL_MS <= currentTimeMillis || timedELastCall > currentTimeMillis) {
            timedELastCall = currentTimeMillis;
            return false;
        }
        return true;
    }
}
