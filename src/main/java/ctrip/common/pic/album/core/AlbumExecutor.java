package ctrip.common.pic.album.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the album scans off the main thread, one at a time, and posts their results back to it.
 */
public class AlbumExecutor {
    private static AlbumExecutor instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AlbumExecutor getInstance() {
        if (instance == null) {
            instance = new AlbumExecutor();
        }
        return instance;
    }

    /** Runs the task on the scan thread. */
    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** Runs the task on the main thread. */
    public void post(Runnable task) {
        mainHandler.post(task);
    }
}
