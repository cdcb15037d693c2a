/*
 * Fans out download events to a list of callbacks on the Android main thread. Each notify method
 * posts a Runnable to a Handler bound to the main looper, and that Runnable walks the list under
 * its lock, calling every non-null callback. Because delivery is posted, callbacks run later and
 * in the order events were posted. A callback added before a posted Runnable runs also receives
 * that event.
 */
package ctrip.business.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers download events to all registered callbacks on the main thread.
 */

final class MainThreadCallbackDispatcher implements CallDeliveryListener {

    /**
     * Locked both when adding and when iterating on the main thread, so an addCallback from
     * another thread cannot change the list during a delivery loop.
     */
    private final List<DownloadCallback> callbacks = new ArrayList<>();

    private Handler mainHandler;

    /**
     * The first callback is added without locking, before the object can be shared; a null
     * callback is accepted here and skipped at delivery.
     */
    MainThreadCallbackDispatcher(DownloadCallback callback) {
        callbacks.add(callback);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void addCallback(DownloadCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    @Override
    public void notifyProgress(final long current, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (callbacks) {
                    for (DownloadCallback callback : callbacks) {
                        if (callback == null) continue;
                        callback.onProgress(current, total);
                    }
                }
            }
        });
    }

    @Override
    public void notifySuccess(final String filePath) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (callbacks) {
                    for (DownloadCallback callback : callbacks) {
                        if (callback == null) continue;
                        callback.onSuccess(filePath);
                    }
                }
            }
        });
    }

    @Override
    public void notifyError(final DownloadException exception) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (callbacks) {
                    for (DownloadCallback callback : callbacks) {
                        if (callback == null) continue;
                        callback.onError(exception);
                    }
                }
            }
        });
    }
}
