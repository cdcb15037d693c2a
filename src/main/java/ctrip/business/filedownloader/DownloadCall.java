/*
 * Runs one file download on a worker thread. It prunes other stored records of the same type,
 * skips the work if the local file already matches the expected MD5, learns the remote size,
 * preallocates a ".temp" file and splits it into DownloadTask2 slices that run on the downloader's
 * executor. Slices send TaskMessage objects through one bounded queue; the execute2 thread drains
 * it, writes each chunk at its offset, saves resumable snapshots and reports progress. When every
 * slice has finished, the temp file is MD5-checked and renamed to the target. deliverSuccess or
 * deliverError, called after execute2, notify the listener and remove the call.
 */
package ctrip.business.filedownloader;

import androidx.annotation.NonNull;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.utils.FileUtils;
import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 下载任务
 */
final class DownloadCall implements Cloneable, Comparable {
    static final int ONE_MEGABYTE = 1024 * 1024;
    private static final String LOG_TAG = "DefaultDownloadCall";
    /**
     * A snapshot is saved during receiveData when at least 1000 ms have passed, or at least
     * 1048576 more bytes have been written, since the last save.
     */
    private static final int RECORD_INTERVAL_MILLIS = 1000;
    private static final int RECORD_BYTES_STEP = 1024 * 1024;
    /**
     * At most 100 messages can wait in the queue between the slices and the receiving thread.
     */
    private static final int QUEUE_CAPACITY = 100;
    /**
     * 7 * 60 * 1000 = 420000 ms, measured from startTime, which is set just before receiveData.
     * The check runs after each one-second poll, so it can fire up to about a second late.
     */
    private static final int TIMEOUT_MILLIS = 7 * 60 * 1000;

    private final DefaultDownloadConfig config;
    /**
     * Slices keyed by their index as a string ("0", "1", ...). The map is filled by restoreTasks
     * or startTasks and read by the receiving thread.
     */
    private final Map<String, DownloadTask2> tasks;
    /**
     * Every slice is given this same queue; receiveData takes messages from it.
     */
    private final BlockingQueue<TaskMessage> messageQueue;
    private final HttpRequest request;

    private FileDownloader downloader;
    private CallDeliveryListener listener;
    /**
     * Volatile so that a cancel() from another thread is seen by the receive loop, which checks it
     * on every pass.
     */
    private volatile int state;
    /**
     * -1 means unknown, which makes execute2 ask ContentLengthTask. restoreTasks may replace it
     * with the size from a stored snapshot.
     */
    private long remoteSize;
    private long startTime;

    // support current break-point resume download
    private long lastRecordTime;
    /**
     * lastRecordTime starts at 0, so the first data message always passes the 1000 ms test and
     * triggers a save. After that, these fields hold the total and time of the last saved
     * snapshot.
     */
    private long lastRecordSize;

    DownloadCall(FileDownloader downloader, DefaultDownloadConfig config) {
        this.config = config;
        this.remoteSize = config.getRemoteSize();
        // Callbacks go through MainThreadCallbackDispatcher. The request is built once here, and
        // later copies come from copyRequest.
        this.listener = new MainThreadCallbackDispatcher(config.getCallback());
        this.downloader = downloader;
        request = new HttpRequest.Builder().setUrl(config.getUrl()).build();
        messageQueue = new LinkedBlockingQueue<>(QUEUE_CAPACITY);
        tasks = new HashMap<>();
        state = CallState.IDLE;
    }

    DefaultDownloadConfig getConfig() {
        return config;
    }

    String getType() {
        return config.getType();
    }

    String getTag() {
        return config.getTag();
    }

    Map<String, DownloadTask2> getTasks() {
        return tasks;
    }

    boolean isCanceled() {
        return state == CallState.CANCELED;
    }

    void cancel() {
        // This only changes the state. The receive loop notices within about a second (its poll
        // timeout), saves a snapshot and cancels every slice.
        state = CallState.CANCELED;
    }

    /* package */void execute2() throws DownloadException {
        // Network, disk and queue waits all block, so this must not run on the main thread.
        Precondition.assertNotMainThread();
        if (isCanceled()) {
            finish("canceled before execute");
            return;
        }

        // The check and the switch to RUNNING happen under one lock, so a second execute2 on the
        // same object throws instead of downloading twice.
        synchronized (this) {
            if (state != CallState.IDLE) {
                throw new IllegalStateException("Already Executed");
            }
            state = CallState.RUNNING;
        }

        try {
            // Start from an empty queue and slice map; restoreTasks or startTasks refills the map.
            messageQueue.clear();
            tasks.clear();

            File outputFile = new File(config.getFilePath());
            String tempFileName = config.getFilePath() + ".temp";
            File tempFile = new File(tempFileName);
            // 删除同type下多余的下载任务
            List<CallSnapshot> uselessCalls = downloader.getRecordProvider().getCallByType(config.getType());
            if (!Utils.isEmpty(uselessCalls)) {
                CallSnapshot aimCall = null;
                // The last stored record of this type whose URL or key matches this call is kept
                // out of the list. All the others are passed to the file type policy, which
                // decides what happens to them.
                for (CallSnapshot call : uselessCalls) {
                    if (config.getUrl().equals(call.getUrl())
                            || config.getKey().equals(call.getKey())) {
                        aimCall = call;
                    }
                }
                // 找到要执行的下载项,就不应该删除
                uselessCalls.remove(aimCall);
                // 具体删除该怎么删除
                config.getFileTypePolicy().dealPreDownload(uselessCalls, downloader);
            }

            // 检查本地是否已有校验通过的文件
            if (!Utils.isEmpty(config.getMD5()) && outputFile.exists()) {
                // This check runs only when an expected MD5 is configured and the target exists.
                // On a case-insensitive match execute2 returns without starting any slice, and the
                // worker then reports success.
                String md5 = Utils.getFileMD5String(outputFile);
                LogUtil.d(LOG_TAG, "config md5:" + config.getMD5());
                LogUtil.d(LOG_TAG, "calculate md5:" + md5);
                if (config.getMD5().equalsIgnoreCase(md5)) {
                    LogUtil.d(LOG_TAG, "local file already exists");
                    return;
                }
            }

            // 恢复执行中小区块下载任务
            restoreTasks();

            // 先获取远端文件大小
            LogUtil.d(LOG_TAG, "start get remote size");
            // The size is fetched only when neither the config nor a restored snapshot supplied
            // one.
            if (remoteSize == -1) {
                ContentLengthTask contentLengthTask = new ContentLengthTask(this);
                contentLengthTask.execute();
                remoteSize = contentLengthTask.getContentLength();
            }
            LogUtil.d(LOG_TAG, "get remote size success");
            // A size of 0 or less stops the download here with HttpException type 9.
            if (remoteSize <= 0) {
                throw new HttpException(9, "remote file size <= 0");
            }

            if (isCanceled()) {
                finish("canceled before download");
                return;
            }

            // 当可以获取到文件大小时创建临时下载文件
            if (remoteSize > 0) {
                // Sizing the temp file to exactly remoteSize lets slices write at any offset in
                // any order.
                preallocateTempFile(tempFile);
            } else if (tempFile.exists() && !tempFile.delete()) {
                throw new LocalFileException(3, tempFileName + " delete failed");
            }

            // 执行小区块下载任务
            startTasks();

            LogUtil.d(LOG_TAG, "start receive data");
            // 接受数据流,写入临时文件
            // 将所有tasks中的downloadSize相加得到downloadSize
            long downloadSize = 0;
            // Bytes already written by restored slices, or 0 when the slices are fresh. This is
            // subtracted from remoteSize for the success metric, so the metric counts only bytes
            // fetched in this run.
            for (Map.Entry<String, DownloadTask2> entry : tasks.entrySet()) {
                downloadSize += entry.getValue().getStorageWriteSize();
            }

            startTime = System.currentTimeMillis();
            // receiveData returns true only after every slice has reported finished.
            if (receiveData(tempFile)) {
                // MD5校验
                String md5 = Utils.getFileMD5String(tempFile);
                LogUtil.d(LOG_TAG, "md5:" + md5);
                // A mismatch with a configured MD5 clears the stored call through clearCall. It
                // then fails with type 0, putting both hashes and the size in the extra log.
                if (!Utils.isEmpty(config.getMD5()) && !md5.equalsIgnoreCase(config.getMD5())) {
                    downloader.clearCall(getKey());
                    DownloadException exception = new DownloadException(0, "md5 check failed");
                    // extra log
                    Map<String, String> extraLogMap = new HashMap<>();
                    extraLogMap.put("fileMd5", md5);
                    extraLogMap.put("configMd5", config.getMD5());
                    extraLogMap.put("fileSize", String.valueOf(remoteSize));
                    exception.setExtraLog(extraLogMap);
                    throw exception;
                }
                // 重命名为目标文件
                if (!tempFile.renameTo(outputFile)) {
                    // If the first rename fails, the existing target is deleted and the rename is
                    // tried once more. Failures give LocalFileException type 3 or 4.
                    if (!outputFile.delete()) {
                        throw new LocalFileException(3, outputFile.getName() + " delete failed");
                    }
                    if (!tempFile.renameTo(outputFile)) {
                        throw new LocalFileException(4, "rename file failed");
                    }
                }
                long downloadTime = System.currentTimeMillis() - startTime;
                String url = config.getUrl();
                Map<String, String> extraLogMap = Utils.getActionLogExtraMap(config.isWifiOnly(), url);
                // Example: remoteSize 1000 with 400 bytes restored reports 600.
                extraLogMap.put("downloadSize", String.valueOf(remoteSize - downloadSize));
                LogUtil.logMetrics("c_new_download_download_success", downloadTime / 1000.0, extraLogMap);
                LogUtil.d(LOG_TAG, "download file complete");
            } else {
                // A false result means the loop ended because the state was no longer RUNNING.
                LogUtil.d(LOG_TAG, "receive data interrupt");
                // 当前下载任务打断，视为取消
                finish("interrupted during receive download data");
            }

        } catch (InterruptedException e) {
            // Interruption becomes a cancel and the interrupt flag is restored. execute2 then
            // returns normally, and the worker's deliverSuccess sees the canceled state and only
            // calls finish.
            e.printStackTrace();
            cancel();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 预分配下载空间,预留storage空间
     */
    private void preallocateTempFile(File tempFile) throws LocalFileException {
        LogUtil.d(LOG_TAG, "start create temp file");
        // The file is recreated only when it is missing or its length differs from remoteSize, so
        // a matching temp file from an earlier run keeps its bytes for resume.
        if (!tempFile.exists() || tempFile.length() != remoteSize) {
            LogUtil.d(LOG_TAG, String.format("temp file length:%s, remote size:%s", tempFile.length(), remoteSize));
            long startTime = System.currentTimeMillis();
            FileUtils.createFixedLengthFile(tempFile, remoteSize);
            boolean wifiOnly = config.isWifiOnly();
            long duration = System.currentTimeMillis() - startTime;
            String url = config.getUrl();
            Map<String, String> extraLogMap = Utils.getActionLogExtraMap(wifiOnly, url);
            LogUtil.logMetrics("c_new_download_create_temp_file_success", duration / 1000.0, extraLogMap);
        }
        LogUtil.d(LOG_TAG, "create temp file success");
    }

    /**
     * Rebuilds slices from the stored snapshot for this key so the download can resume. It leaves
     * tasks empty, so startTasks plans fresh slices, when resume is off, no record exists, the
     * stored size is negative, the slice count differs from the configured thread count, or the
     * arrays differ in length or are empty. Once the stored size is non-negative it replaces
     * remoteSize, even if later checks reject the slices.
     */
    private void restoreTasks() {
        DownloadRecordProvider recordProvider = downloader.getRecordProvider();
        CallSnapshot call = recordProvider.getCallByKey(config.getKey());

        if (!config.isResumeEnable()) {
            return;
        }
        if (call == null) {
            return;
        }
        if (call.getRemoteSize() < 0) {
            return;
        }
        remoteSize = call.getRemoteSize();

        long[] rangeLocals = call.getRangeLocals();
        int taskCount = rangeLocals.length;
        if (taskCount != config.getConcurrentThread()) {
            return;
        }
        long[] rangeStarts = call.getRangeStarts();
        long[] rangeEnds = call.getRangeEnds();
        if (taskCount != rangeStarts.length
                || taskCount != rangeEnds.length
                || taskCount == 0) {
            LogUtil.d(LOG_TAG, "call snapshot decode from record error");
            return;
        }
        // Without the temp file the stored progress means nothing, so every slice restarts from 0
        // while keeping its range.
        boolean tempFileExists = new File(config.getFilePath() + ".temp").exists();
        for (int i = 0; i < taskCount; i++) {
            String taskId = String.valueOf(i);
            long downloadSize = rangeLocals[i];
            long start = rangeStarts[i];
            long end = rangeEnds[i];
            // Example: range 0-99 holds 100 bytes, so a stored count of 150 cannot fit and is
            // reset to 0.
            if (!tempFileExists) {
                downloadSize = 0L;
            } else if (downloadSize > end - start + 1) {
                /*
                 * if downloadSize > end - start + 1, the record does not match the range,
                 * clear download size and download again
                 */
                downloadSize = 0L;
            }
            DownloadTask2 task = new DownloadTask2(this, downloadSize, taskId, messageQueue);
            task.setRange(start, end);
            tasks.put(taskId, task);
            LogUtil.d(LOG_TAG, task.toString());
        }
    }

    private void startTasks() {
        LogUtil.d(LOG_TAG, "start create download task");
        // Slices are planned only when restoreTasks left the map empty; restored slices are
        // started as they are.
        if (tasks.isEmpty()) {
            int threadNum = computeThreadCount(this);
            LogUtil.d(LOG_TAG, "concurrent thread number: %d" + threadNum);

            // 1. 根据线程数计算每个线程下载量
            long sliceSize = remoteSize / threadNum;

            // 2. 开启多线程进行下载
            for (int i = 0; i < threadNum; i++) {
                String taskId = String.valueOf(i);
                DownloadTask2 task = new DownloadTask2(this, 0, taskId, messageQueue);
                // Example: remoteSize 10 with 3 threads gives sliceSize 3 and ranges 0-2, 3-5 and
                // 6-9, with the last slice taking the remainder.
                long rangeStart = i * sliceSize;
                long rangeEnd;
                if (i == threadNum - 1) {
                    // 最后一个线程包尾
                    rangeEnd = remoteSize - 1;
                } else {
                    rangeEnd = rangeStart + sliceSize - 1;
                }
                LogUtil.d(LOG_TAG, "task[" + task.getTaskId() + "] range: " + rangeStart + "-" + rangeEnd);
                if (remoteSize != -1) {
                    task.setRange(rangeStart, rangeEnd);
                }
                tasks.put(taskId, task);
            }
        }

        // 开启子线程执行分片下载任务
        for (Map.Entry<String, DownloadTask2> entry : tasks.entrySet()) {
            // Each slice runs on the downloader's executor and sends its data back through
            // messageQueue.
            downloader.getExecutor().execute(entry.getValue());
        }
        LogUtil.d(LOG_TAG, "create download task success");
    }

    /**
     * An unknown size (-1) allows a single slice; otherwise the configured thread count is used.
     */
    private int computeThreadCount(DownloadCall call) {
        if (call.getRemoteSize() == -1) {
            return 1;
        }
        return config.getConcurrentThread();
    }

    /**
     * 接收分片任务的数据并写入临时文件
     */
    private boolean receiveData(File tempFile) throws DownloadException, InterruptedException {
        RandomAccessFile raf = null;
        try {
            // Used only for the duration in the completion log.
            long start = System.currentTimeMillis();
            raf = new RandomAccessFile(tempFile, "rw");

            long downloadSize = 0;

            while (state == CallState.RUNNING) {
                // The one-second poll timeout lets the loop re-check the state and the timeout
                // even when no slice is sending anything.
                TaskMessage msg = messageQueue.poll(1, TimeUnit.SECONDS);

                if (System.currentTimeMillis() - startTime > TIMEOUT_MILLIS) {
                    throw new DownloadException(1, "download time out");
                }

                if (msg == null) {
                    continue;
                }
                // If a cancel arrives during the poll, the message just received is dropped
                // unwritten.
                if (state != CallState.RUNNING) {
                    break;
                }

                switch (msg.getType()) {
                    case 0: // data
                        DownloadDataMessage dataMsg = (DownloadDataMessage) msg;
                        // Each data message carries its absolute file offset, so chunks from
                        // different slices can be written in any order.
                        raf.seek(dataMsg.getStart());
                        raf.write(dataMsg.getBuffer(), 0, dataMsg.getLength());
                        DownloadTask2 task = tasks.get(dataMsg.getTaskId());
                        task.addStorageWriteSize(dataMsg.getLength());
                        LogUtil.d(LOG_TAG, dataMsg.toString());
                        // Calculate download size.
                        downloadSize = 0L;
                        Iterator<Map.Entry<String, DownloadTask2>> iter = tasks.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, DownloadTask2> entry = iter.next();
                            downloadSize += entry.getValue().getStorageWriteSize();
                        }

                        long customTime = System.currentTimeMillis();
                        // A save and a progress report happen when 1000 ms have passed or 1048576
                        // bytes were added since the last save, and never twice for the same
                        // total. For example, 4096 new bytes 300 ms after the last save do not
                        // qualify.
                        if (((customTime - lastRecordTime >= RECORD_INTERVAL_MILLIS)
                                || ((downloadSize - lastRecordSize) >= RECORD_BYTES_STEP))
                                && (downloadSize != lastRecordSize)) {
                            LogUtil.d(LOG_TAG, String.format("prepare record call, downloadSize: %s, total: %s", downloadSize, remoteSize));
                            downloader.getRecordProvider().saveCall(createSnapshot());
                            lastRecordSize = downloadSize;
                            lastRecordTime = customTime;
                            notifyProgress(downloadSize, remoteSize);
                        }
                        // Sends the full total even when the throttle above skipped it.
                        if (downloadSize == remoteSize) {
                            notifyProgress(downloadSize, remoteSize);
                        }
                        // The message goes back to MessagePool after writing, so its buffer must
                        // not be kept.
                        MessagePool.recycle(dataMsg);
                        break;

                    case 1: // task finished
                        String completeTaskId = msg.getTaskId();
                        // A snapshot is saved at each slice completion so its final byte count is
                        // stored.
                        downloader.getRecordProvider().saveCall(createSnapshot());

                        DownloadTask2 finishTask = tasks.get(completeTaskId);
                        finishTask.markFinished();
                        LogUtil.d(LOG_TAG, finishTask.getThreadName() + "%s download success, download size: " + tasks.get(completeTaskId).getStorageWriteSize());
                        // 文件下载完成标志
                        if (allTasksComplete()) {
                            LogUtil.d(LOG_TAG, "download file complete, during time: " + (System.currentTimeMillis() - start));
                            return true;
                        }
                        break;

                    case 3: // error
                        Map<String, String> extraLogMap = Utils.getActionLogExtraMap(config.isWifiOnly(), config.getUrl());
                        LogUtil.logMetrics("c_new_download_downloading_exception", 1.0, extraLogMap);
                        // A slice's error is rethrown and ends execute2 with that exception.
                        throw ((ErrorMessage) msg).getException();
                    default:
                        throw new IllegalStateException("unknown message type");
                }
            }
            // This point is reached only after the state leaves RUNNING. Progress is saved for
            // resume and every slice is told to cancel before false is returned.
            LogUtil.d(LOG_TAG, String.format("prepare record call, downloadSize: %s, total: %s", downloadSize, remoteSize));
            downloader.getRecordProvider().saveCall(createSnapshot());
            LogUtil.d(LOG_TAG, downloader.getRecordProvider().getCallByKey(config.getKey()).toString());
            for (Map.Entry<String, DownloadTask2> entry : tasks.entrySet()) {
                // 取消所有分片任务
                entry.getValue().cancel();
            }
            return false;
        } catch (IOException e) {
            // Any write failure becomes LocalFileException type 5.
            throw new LocalFileException(5, String.format("write data to file error: %s", e.getMessage()));
        } catch (InterruptedException e) {
            // An interrupt during the poll removes the call from the downloader before the
            // exception reaches execute2.
            finish("canceled during receive download data");
            throw e;
        } finally {
            // The file handle is closed on every exit, including the successful return.
            FileUtils.close(raf);
        }
    }

    String getKey() {
        return config.getKey();
    }

    private boolean allTasksComplete() {
        Iterator<Map.Entry<String, DownloadTask2>> iter = tasks.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DownloadTask2> entry = iter.next();
            // Returns at the first unfinished slice; an empty map counts as complete.
            if (!entry.getValue().isFinished()) {
                LogUtil.d(LOG_TAG, entry.getKey() + " not complete.");
                return false;
            }
        }
        return true;
    }

    /**
     * 任务结束后通知FileDownloader移除该任务
     */
    private void finish(String message) {
        LogUtil.d(LOG_TAG, "call has finished: " + message);
        downloader.finishCall(this);
    }

    void deliverError(DownloadException e) {
        // A canceled call gets no callback, and a call already FINISHED ignores later deliveries.
        // As a result, success or error is reported at most once per call.
        if (isCanceled()) {
            finish("cancel at deliver error");
            return;
        }
        if (state == CallState.FINISHED) {
            return;
        }
        state = CallState.FINISHED;
        if (listener != null) {
            listener.notifyError(e);
        }
        finish("deliver-error");
    }

    void deliverSuccess() {
        if (isCanceled()) {
            finish("cancel at deliver success");
            return;
        }
        if (state == CallState.FINISHED) {
            return;
        }
        state = CallState.FINISHED;
        if (listener != null) {
            // 回调通知下载成功
            listener.notifySuccess(config.getFilePath());
        }
        finish("deliver-success");
    }

    private void notifyProgress(long downloadSize, long total) {
        // Progress is dropped once the call is canceled or finished.
        if (state == CallState.RUNNING && listener != null) {
            listener.notifyProgress(downloadSize, total);
        }
    }

    void setCallback(DownloadCallback callback) {
        // Copies made by copyCall share this listener object, so a callback added here reaches
        // them too.
        listener.addCallback(callback);
    }

    HttpRequest copyRequest() {
        // Each call builds a new request from the stored one.
        return new HttpRequest.Builder(request).build();
    }

    long getRemoteSize() {
        return remoteSize;
    }

    int getState() {
        return state;
    }


    private CallSnapshot createSnapshot() {
        return new CallSnapshot(this, config.getFilePath());
    }

    public int comparePriority(@NonNull DownloadCall other) {
        // Example: priorities 5 and 3 give 2, so an ascending sort puts the priority-5 call after
        // the other.
        return this.getConfig().getPriority() - other.getConfig().getPriority();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The copy is a new IDLE call with a rebuilt config, empty slice map and fresh queue. It
        // shares the downloader and listener, so it can be executed again.
        return this.copyCall();
    }

    protected DownloadCall copyCall() {
        DownloadCall downloadCall = new DownloadCall(this.downloader, new DefaultDownloadConfig.Builder(this.config).build());
        downloadCall.listener = this.listener;
        return downloadCall;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        return comparePriority((DownloadCall) another);
    }

    /**
     * This class assigns only IDLE, RUNNING, FINISHED and CANCELED.
     */
    interface CallState {
        int IDLE = 0;
        int RUNNING = 1;
        int PREPARED = 2;
        int FAILED = 3;
        int FINISHED = 4;
        int CANCELED = 5;
    }

}
