/*
 * Process-wide download manager. A lazily created instance owns a priority queue of calls shared
 * with its worker threads, plus a concurrent set of calls that were enqueued and not yet finished.
 * enqueue adds a call to both the set and the queue, unless a call with the same key or URL is
 * already in the set, in which case only that call's callback is replaced. Lookups by key check
 * the live set first and fall back to the record provider's stored snapshots. shutDown cancels
 * live calls, stops the workers and clears the instance, so the next getInstance builds a new one.
 */
package ctrip.business.filedownloader;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Singleton that queues download calls and hands them to worker threads.
 */

@SuppressLint("StaticFieldLeak")
public final class FileDownloader {

    /**
     * Volatile so the unsynchronized first check in getInstance never sees a partly built
     * instance.
     */
    private static volatile FileDownloader sInstance;

    private DownloadRecordProvider mRecordProvider;

    private final ExecutorService mExecutor;

    private static final int DEFAULT_CONCURRENT_CALLS = 2;

    /**
     * A PriorityBlockingQueue with no comparator, so DownloadCall's natural ordering decides which
     * queued call a worker receives next.
     */
    private BlockingQueue<DownloadCall> mCallQueue;

    private List<DownloadWorker> mDispatchers;

    private static final String TAG = "FileDownloader";

    /**
     * A concurrent set lets the lookup methods iterate without locking, while enqueue locks on it
     * so its duplicate check and insert happen as one step.
     */
    private final Set<DownloadCall> mCurrentCalls = Collections.newSetFromMap(new ConcurrentHashMap<DownloadCall, Boolean>());

    /**
     * Starts the workers immediately, all sharing mCallQueue; with the default of 2, two threads
     * are running once the constructor returns.
     */
    private FileDownloader(Builder builder) {
        mCallQueue = new PriorityBlockingQueue<>();
        mExecutor = builder.executor;
        mDispatchers = new ArrayList<>();
        mRecordProvider = builder.recordProvider;
        int concurrentCalls = builder.concurrentCalls;
        for (int i = 0; i < concurrentCalls; i++) {
            DownloadWorker worker = new DownloadWorker(mCallQueue);
            mDispatchers.add(worker);
            worker.start();
        }
    }

    /**
     * Double-checked locking: only callers that see null take the lock, and the second check stops
     * them from building twice. The instance always uses default Builder settings: a cached thread
     * pool, a SharedPrefsRecordProvider and two workers.
     */
    public static FileDownloader getInstance() {
        if (sInstance == null) {
            synchronized (FileDownloader.class) {
                if (sInstance == null) {
                    sInstance = new Builder().build();
                }
            }
        }
        return sInstance;
    }

    @VisibleForTesting
    DownloadCall create(@NonNull DefaultDownloadConfig config) {
        Precondition.checkNotNull(config);
        return createInternal(config);
    }

    public static Context getContext() {
        return FoundationContextHolder.getContext();
    }

    private DownloadCall createInternal(DefaultDownloadConfig config) {
        return new DownloadCall(this, config);
    }

    /**
     * Matches on key or URL. For example, if a live call has key A and a config arrives with key B
     * but the same URL, no new call is created and the live call is given B's callback.
     */
    public void enqueue(@NonNull DefaultDownloadConfig config) {
        Precondition.checkNotNull(config);
        synchronized (mCurrentCalls) {
            for (DownloadCall call : mCurrentCalls) {
                if (call.getKey().equals(config.getKey()) ||
                        call.getConfig().getUrl().equals(config.getUrl())) {
                    call.setCallback(config.getCallback());

                    Map<String, String> extraMap =
                            Utils.getActionLogExtraMap(config.isWifiOnly(), config.getUrl());
                    LogUtil.logMetrics("c_new_download_new_start", 1.0, extraMap);
                    return;
                }
            }

            Map<String, String> extraMap =
                    Utils.getActionLogExtraMap(config.isWifiOnly(), config.getUrl());
            LogUtil.logMetrics("c_new_download_restore_start", 1.0, extraMap);
            DownloadCall call = new DownloadCall(this, config);
            mCurrentCalls.add(call);
            mCallQueue.add(call);
        }
    }

    /**
     * A call already canceled is dropped without entering the set or the queue.
     */
    @VisibleForTesting
    void enqueue(DownloadCall call) {
        Precondition.checkNotNull(call);

        if (call.isCanceled())
            return;

        synchronized (mCurrentCalls) {
            mCurrentCalls.add(call);
            mCallQueue.add(call);
        }
    }

    ExecutorService getExecutor() {
        return mExecutor;
    }

    /**
     * Falls back to EMPTY_PROVIDER when no provider was set.
     */
    public DownloadRecordProvider getRecordProvider() {
        return mRecordProvider == null ? DownloadRecordProvider.EMPTY_PROVIDER : mRecordProvider;
    }

    synchronized void finishCall(DownloadCall call) {
        mCurrentCalls.remove(call);
    }

    /**
     * Removes a stored download from disk and from the records. For a snapshot path "/d/abc" it
     * deletes "/d/abc.temp" if present, then "/d/abc", then removes the record. An unknown key
     * does nothing, and live calls are not touched.
     */
    public void clearCall(String key) {
        Precondition.checkNotNull(key);
        CallSnapshot callSnapshot = mRecordProvider.getCallByKey(key);
        if (callSnapshot != null) {
            File tempFile = new File(callSnapshot.getFilePath() + ".temp");
            if (tempFile.exists()) {
                tempFile.delete();
            }

            File file = new File(callSnapshot.getFilePath());
            boolean ret = file.delete();

            LogUtil.d(TAG, String.format("%s delete ret: %s", file.getName(), ret));
            mRecordProvider.removeCall(key);
        }
    }

    /**
     * Cancels only the first live call with this key.
     */
    public void cancelCall(String key) {
        Precondition.checkNotNull(key);
        for (DownloadCall call : mCurrentCalls) {
            if (key.equals(call.getKey())) {
                call.cancel();
                break;
            }
        }
    }

    /**
     * Answers true when no live call has the key, so a finished or never-started key reads as
     * canceled.
     */
    public boolean isCancel(String key) {
        Precondition.checkNotNull(key);
        for (DownloadCall call : mCurrentCalls) {
            if (key.equals(call.getKey())) {
                return call.isCanceled();
            }
        }
        return true;
    }

    /**
     * Returns -1 when no live call has the key, including after the call has finished.
     */
    public int getStatus(String key) {
        Precondition.checkNotNull(key);
        for (DownloadCall call : mCurrentCalls) {
            if (key.equals(call.getKey())) {
                return call.getState();
            }
        }
        return -1;
    }

    /**
     * A live call's tag takes precedence over the stored snapshot; null when neither has the key.
     */
    public String getTag(String key) {
        Precondition.checkNotNull(key);
        for (DownloadCall call : mCurrentCalls) {
            if (key.equals(call.getKey())) {
                return call.getTag();
            }
        }

        CallSnapshot callByKey = mRecordProvider.getCallByKey(key);
        if (callByKey == null) return null;
        return callByKey.getTag();
    }

    /**
     * Done means a stored snapshot exists and its file is present on disk, whatever the state of
     * any live call.
     */
    public boolean isDone(String key) {
        Precondition.checkNotNull(key);
        CallSnapshot callByKey = mRecordProvider.getCallByKey(key);
        if (callByKey == null) return false;
        String sPath = callByKey.getFilePath();
        return new File(sPath).exists();
    }

    @Nullable
    public String getFilePath(String key) {
        Precondition.checkNotNull(key);
        CallSnapshot callByKey = mRecordProvider.getCallByKey(key);
        if (callByKey == null) return null;
        return callByKey.getFilePath();
    }

    /**
     * Cancels calls before stopping the workers. Each worker gets quit and an interrupt, to wake
     * one that may be waiting, and is removed from the list. The message pool is cleared and the
     * singleton reset last.
     */
    public synchronized void shutDown() {
        for (DownloadCall call : mCurrentCalls) {
            call.cancel();
        }

        Iterator<DownloadWorker> workerIterator = mDispatchers.iterator();
        while (workerIterator.hasNext()) {
            DownloadWorker worker = workerIterator.next();
            worker.quit();
            worker.interrupt();
            workerIterator.remove();
        }

        MessagePool.clear();

        sInstance = null;
    }

    static class Builder {
        private ExecutorService executor;
        private boolean wifiOnly = false;
        private DownloadRecordProvider recordProvider;
        private int concurrentCalls = DEFAULT_CONCURRENT_CALLS;

        Builder setExecutor(ExecutorService executor) {
            Precondition.checkNotNull(executor);
            this.executor = executor;
            return this;
        }

        Builder enableWifiOnly() {
            this.wifiOnly = true;
            return this;
        }

        Builder setConcurrentCalls(int maxCalls) {
            Precondition.checkArgument(maxCalls >= 1);
            this.concurrentCalls = maxCalls;
            return this;
        }

        Builder setRecordProvider(DownloadRecordProvider recordProvider) {
            Precondition.checkNotNull(recordProvider);
            this.recordProvider = recordProvider;
            return this;
        }

        /**
         * Fills in a cached thread pool and a SharedPrefsRecordProvider when none were set, then
         * builds the downloader.
         */
        public FileDownloader build() {
            if (executor == null) {
                executor = Executors.newCachedThreadPool();
            }

            if (recordProvider == null) {
                recordProvider = new SharedPrefsRecordProvider(FileDownloader.getContext());
            }
            return new FileDownloader(this);
        }
    }
}
