/*
 * Buffers outgoing messages in a bounded in-memory queue and moves them to message storage in
 * batches. The first collect call starts one long-running SaveTask on the shared pool, guarded by
 * the static saving flag. That task blocks in takeBatch until a message arrives, then saves
 * everything queued with sequence numbers filled in. When the queue is full, collect instead
 * writes the single message to storage on a separate task and records an error.
 */
package com.ctrip.ubt.queue;

import com.ctrip.ubt.config.ErrorRecord;
import com.ctrip.ubt.config.MalfunctionReporter;
import com.ctrip.ubt.db.MessageDatabase;
import com.ctrip.ubt.db.MessageStorage;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.UBTThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Message collector
 */
public class MessageCollector {

    private static final String LOG_TAG = "UBTMobileAgent-Collector";

    // 缓存消息队列
    private LinkedBlockingQueue<Message> queue;

    private static final int DEFAULT_MAX_MESSAGES = 300;

    /**
     * Read from config once at class initialization, before the lazily created singleton exists.
     * Any exception falls back to 300.
     */
    private static final int maxQueueSize = readMaxQueueSize();

    private static volatile boolean saving = false;

    public static MessageCollector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private final static MessageCollector INSTANCE = new MessageCollector();
    }

    public MessageCollector() {
        // Capacity is the limit plus one. collect already refuses at the limit by checking size,
        // and a failed offer is handled the same way.
        queue = new LinkedBlockingQueue<>(maxQueueSize + 1);
    }

    /**
     * 收集生成的消息
     * 如果队列已满，则直接存储到数据库中
     *
     * @param message message to collect
     */
    public void collect(Message message) {
        // Double-checked on the volatile flag so that only one SaveTask is started while the flag
        // stays set. The flag is set before the task is submitted.
        if (!saving) {
            synchronized (this) {
                if (!saving) {
                    saving = true;
                    UBTThreadPool.execute(new SaveTask(), true);
                }
            }
        }
        if (message != null) {
            //队列的长度小于配置的长度时放入队列中
            if (queue.size() >= maxQueueSize || !queue.offer(message)) {
                //队列满了，先将此消息存数据库
                UBTThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<Message> list = new ArrayList<>();
                        list.add(message);
                        MessageStorage.saveMessages(SidFiller.fillSidAll(list));
                        MalfunctionReporter.getInstance().recordError(
                                new ErrorRecord("$.error.default", "localQueue overflow save to db", null));
                    }
                });

                LogCatUtil.i(LOG_TAG, "localQueue overflow,then save to db.");
            }

        }
    }

    /**
     * Drain all messages in queue to list
     *
     * @param items items to save message
     */
    private void drain(List<Message> items) {
        drainTo(items, maxQueueSize);
    }

    /**
     * Drain specified numbers of messages in queue to list
     *
     * @param items    items to save message
     * @param maxItems maximum items to fetch
     */
    private void drainTo(List<Message> items, int maxItems) {
        if (items != null) {
            items.clear();
        }

        if (!queue.isEmpty()) {
            queue.drainTo(items, maxItems);
        }
    }

    /**
     * Take a batch of messages
     */
    public List<Message> takeBatch() {
        // Sized for the one taken message plus up to maxQueueSize drained ones, the largest batch
        // this method can return.
        List<Message> items = new ArrayList<>(maxQueueSize + 1);
        try {
            Message message = queue.take();
            if (message != null) {
                items.add(message);
            }
        } catch (InterruptedException e) {
            // An interrupt while waiting returns null instead of an empty batch.
            return null;
        }

        if (!queue.isEmpty()) {
            queue.drainTo(items, maxQueueSize);
        }
        return SidFiller.fillSidAll(items);
    }

    private static int readMaxQueueSize() {
        try {
            return DispatcherContext.getInstance().getConfigInt("LOCALQUEUE_MAXMESSAGES", DEFAULT_MAX_MESSAGES);
        } catch (Exception e) {
            LogCatUtil.e(LOG_TAG, "QUEUE_MAX_MESSAGES config info cannot got.");
            return DEFAULT_MAX_MESSAGES;
        }
    }

    private class SaveTask implements Runnable {
        @Override
        public void run() {
            try {
                do {
                    // Set again on each pass. The loop only ends through an exception, whose
                    // handler clears the flag so the next collect starts a new task.
                    saving = true;
                    if (!MessageDatabase.getInstance().isBusy()) {
                        MessageStorage.saveMessages(takeBatch());
                    }
                } while (true);

            } catch (Exception e) {
                MalfunctionReporter.getInstance().recordError(new ErrorRecord("$.error.default", "SaveTask Exception", e));
                LogCatUtil.e(LOG_TAG, e.getMessage(), e);
                saving = false;
            }
        }
    }

}
