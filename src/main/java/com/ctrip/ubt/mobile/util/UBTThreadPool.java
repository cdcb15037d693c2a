package com.ctrip.ubt.mobile.util;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The agent's background threads: short jobs share a pool; a long-running job (one that loops)
 * gets a thread of its own.
 */
public class UBTThreadPool {
    private static final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "UBTMobileAgent-pool");
        thread.setDaemon(true);
        return thread;
    });

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void execute(Runnable job) {
        pool.execute(job);
    }

    public static void execute(Runnable job, boolean longRunning) {
        if (longRunning) {
            Thread thread = new Thread(job, "UBTMobileAgent-" + job.getClass().getSimpleName());
            thread.setDaemon(true);
            thread.start();
        } else {
            execute(job);
        }
    }
}
