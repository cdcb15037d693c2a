package ctrip.foundation.util.threadUtils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Posts work to the main thread, or runs it on a background thread.
 */
public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService delayExecutor = Executors.newSingleThreadScheduledExecutor();

    public static void runOnBackgroundThread(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    /** Work that reads or writes files: runs on a background thread. */
    public static void runOnIOThread(Runnable runnable) {
        runOnBackgroundThread(runnable);
    }

    /** Runs on a background thread after the delay. */
    public static void runOnBackgroundThread(final Runnable runnable, long delayMillis) {
        delayExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                backgroundExecutor.execute(runnable);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /** Runs at once when called on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /** Runs on the main thread after the delay. */
    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallback(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }
}
