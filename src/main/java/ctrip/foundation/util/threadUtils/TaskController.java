/*
 * Holds one shared instance that hands runnables to a cached thread pool, which reuses idle
 * threads and adds new ones without a limit.
 */
package ctrip.foundation.util.threadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's pool of worker threads.
 */
public class TaskController {
    private static final TaskController instance = new TaskController();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskController get() {
        return instance;
    }

    public void executeRunnableOnThread(Runnable runnable) {
        executor.execute(runnable);
    }
}
