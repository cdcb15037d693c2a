/*
 * Static guards that fail at once with unchecked exceptions: a null check, argument checks with or
 * without a message, and a check that the caller is off Android's main thread.
 */
package ctrip.business.filedownloader.utils;

import android.os.Looper;

/**
 * Argument and thread checks that throw at once.
 */
public final class Precondition {

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /** For work that blocks on network or disk. */
    public static void assertNotMainThread() {
        // When there is no main looper, getMainLooper returns null and the check passes without
        // throwing.
        if (Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("must not run on the main thread");
        }
    }
}
