/*
 * Runs immediate or delayed Runnables on one shared ScheduledThreadPoolExecutor held by a lazily
 * created singleton. The executor has no core threads; workers are started as tasks arrive, and an
 * idle worker may exit after the 60-second keep-alive.
 */
package ctrip.business.util;

import androidx.annotation.NonNull;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * CS的异步定时操作类
 */
public class TimerHandler {

    private static class TimerHandlerHolder {
        public static final TimerHandler instance = new TimerHandler();
    }

    private TimerHandler() {
        timeExecutor.setMaximumPoolSize(1);
        timeExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
    }

    public static TimerHandler getInstance() {
        return TimerHandlerHolder.instance;
    }
    
    ScheduledThreadPoolExecutor timeExecutor = new ScheduledThreadPoolExecutor(0, new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread th = new Thread(r, "TimerHandler:" + TimerHandler.this);
            return th;
        }
    });

    public void post(Runnable runnable) {
        // Uses submit, so an exception thrown by the runnable is kept in the discarded Future and
        // is not reported.
        timeExecutor.submit(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        // The delay is in milliseconds.
        timeExecutor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public void removeCallbacks(Runnable runnable) {
        timeExecutor.remove(runnable);
    }
}
