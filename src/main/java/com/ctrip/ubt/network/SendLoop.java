/*
 * Runs an endless dispatch loop for one priority, sending queued analytics messages only from the
 * app's main process while the network is up. Each pass checks the process first; other processes
 * just poll every five seconds. REALTIME sends a batch from the collector when the database
 * reports pending messages, and every other case loads stored messages for the priority and sends
 * them synchronously. A successful synchronous send loops straight back, and anything else sleeps
 * for the configured dispatch period. After a sleep, the NORMAL loop also flushes malfunction
 * errors about every 30 minutes.
 */
package com.ctrip.ubt.network;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.ctrip.ubt.config.DispatchConfig;
import com.ctrip.ubt.config.MalfunctionReporter;
import com.ctrip.ubt.db.MessageDatabase;
import com.ctrip.ubt.db.MessageStorage;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.UBTPriorityType;
import com.ctrip.ubt.mobile.util.Debug;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.NetworkUtil;
import com.ctrip.ubt.mobile.util.TimeUtil;
import com.ctrip.ubt.queue.MessageCollector;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class SendLoop implements Runnable {

    private final UBTPriorityType priority;
    private final String tag;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms between error flushes.
     */
    private final long flushIntervalMs = 30 * 60 * 1000l;
    /**
     * Set at construction, so the first flush cannot happen until 30 minutes after the loop object
     * is built.
     */
    private long lastFlushTime;

    private ActivityManager am;

    private SendDataUtils sender = new SendDataUtils();

    public SendLoop(UBTPriorityType type) {
        this.priority = type;
        this.tag = "UBTMobileAgent-" + type.toString();
        this.lastFlushTime = System.currentTimeMillis();
        // The dispatcher context must already hold a Context here, and isMainProcess reads this
        // manager on every pass.
        am = (ActivityManager) DispatcherContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public void run() {
        while (true) {
            try {
                if (isMainProcess()) {
                    if (NetworkUtil.isNetworkConnected(DispatcherContext.getInstance().getContext())) {
                        // Only the REALTIME loop takes from the collector; every other priority,
                        // or REALTIME with nothing pending, falls through to stored messages.
                        if (MessageDatabase.getInstance().hasPendingMessages() && priority == UBTPriorityType.REALTIME) {
                            sender.send(MessageCollector.getInstance().takeBatch());
                        } else {
                            List messageInfos = MessageStorage.loadMessages(priority);
                            if (messageInfos != null && !messageInfos.isEmpty()) {
                                Debug.getInstance().addLog(priority.toString() + " send count :" + messageInfos.size() + ";process:" + currentProcessName());
                                boolean success = sender.sendMessagesSync(messageInfos, priority);
                                if (success) {
                                    // Skipping the sleep lets a stored backlog drain back to back,
                                    // but it also skips the flush check below while sends keep
                                    // succeeding.
                                    continue;
                                }
                            }
                        }
                    }
                    int time = DispatchConfig.getInstance().getDispatchPeriod(priority);
                    Debug.getInstance().addLog(priority.toString() + " to sleep, time is:" + time + "ms");
                    TimeUtil.safeSleep(time);

                    // Checked only after a sleep, so the flush runs at the first sleep once 30
                    // minutes have passed.
                    if (UBTPriorityType.NORMAL == priority && System.currentTimeMillis() - lastFlushTime >= flushIntervalMs) {
                        MalfunctionReporter.getInstance().flushErrors();
                        lastFlushTime = System.currentTimeMillis();
                    }
                } else {
                    TimeUtil.safeSleep(5 * 1000);
                }
            } catch (Throwable e) {
                LogCatUtil.e(tag, e.getMessage(), e);
                // Any throwable is logged, and the loop carries on after the usual dispatch
                // period.
                TimeUtil.safeSleep(DispatchConfig.getInstance().getDispatchPeriod(priority));
            }
        }
    }

    /**
     * The main process is the lexicographically smallest running process name that contains the
     * package name. For example, "com.app" beats "com.app:push" because a prefix compares as
     * smaller. If the lookup throws or matches nothing, the result is false for any non-empty
     * current name.
     */
    private boolean isMainProcess() {
        String mainProcess = "";
        try {
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.processName.contains(DispatcherContext.getInstance().getContext().getPackageName())) {
                    if (TextUtils.isEmpty(mainProcess)) {
                        mainProcess = info.processName;
                    } else {
                        if (mainProcess.compareTo(info.processName) > 0) {
                            mainProcess = info.processName;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogCatUtil.e(tag, e.getMessage(), e);
        }
        return mainProcess.equals(currentProcessName());
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. trim() also strips the trailing NUL bytes that
     * separate arguments there, because it removes every char at or below U+0020. Returns null if
     * the file cannot be read.
     */
    private static String currentProcessName() {
        String procName = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
            procName = reader.readLine();
            if (!TextUtils.isEmpty(procName)) {
                procName = procName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return procName;
    }

    public void flush() {
        if (sender != null) {
            sender.release();
        }
    }
}
