/*
 * A static facade over the MessageDatabase singleton, covering queued messages split by priority
 * type and a key-value metadata store. Writes pass a copy of the caller's list or map. Delete,
 * archive and saveValue treat empty input as success without calling the database. trimStorage
 * enforces the size limits from DispatchConfig: on each pass it deletes a quarter of each
 * priority's messages and reports what it deleted as a metric.
 */
package com.ctrip.ubt.db;

import android.text.TextUtils;

import com.ctrip.ubt.config.DispatchConfig;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.common.UBTPriorityType;
import com.ctrip.ubt.mobile.util.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageStorage {

    public static void saveMessages(List<Message> messages) {
        if(messages != null && !messages.isEmpty()) {
            // The copy keeps later changes to the caller's list from affecting the insert.
            ArrayList<Message> newList = new ArrayList<Message>(messages);
            MessageDatabase.getInstance().insertMessages(newList);
        }
    }

    public static boolean deleteMessages(List<Long> ids, UBTPriorityType type) {
        // A null or empty id list reports success without calling the database. The same rule
        // applies to archiveMessages.
        return ids!= null && !ids.isEmpty() ? MessageDatabase.getInstance().deleteMessages(ids, type) : true;
    }

    public static boolean archiveMessages(List<Long> ids, UBTPriorityType type) {
        return ids!= null && !ids.isEmpty() ? MessageDatabase.getInstance().archiveMessages(ids, type) : true;
    }

    public static List<Message> loadMessages(UBTPriorityType type) {
        // The batch size comes from DISPATCH_DEQUEUE_SIZE, which defaults to 400.
        return loadMessages(DispatchConfig.getInstance().getDequeueSize(),type);
    }

    public static List<Message> loadMessages(int count,UBTPriorityType type) {
        Debug.getInstance().addLog(type.toString()+" load message count is:"+count);
        return MessageDatabase.getInstance().loadMessages(count,type);
    }

    public static void saveMetadata(Map<String, String> metadata) {
        if (metadata != null && !metadata.isEmpty()) {
            HashMap<String, String> newMap = new HashMap<String, String>(metadata);
            MessageDatabase.getInstance().saveMetadata(newMap);
        }
    }

    public static boolean saveValue(String key, String value) {
        // An empty or null key returns true and stores nothing.
        return !TextUtils.isEmpty(key) ? MessageDatabase.getInstance().saveValue(key, value) : true;
    }

    public static int getIntValue(String key, int defaultVaule) {
        // The default is turned into a string and parsed back. A stored value that is not a number
        // makes parseInt throw NumberFormatException.
        return Integer.parseInt(MessageDatabase.getInstance().getValue(key, String.valueOf(defaultVaule)));
    }

    public static long getLongValue(String key, long defaultVaule) {
        return Long.parseLong(MessageDatabase.getInstance().getValue(key, String.valueOf(defaultVaule)));
    }

    public static String getStringValue(String key, String defaultVaule) {
        return MessageDatabase.getInstance().getValue(key, defaultVaule);
    }

    public static Map<String, String> getAllValues() {
        return MessageDatabase.getInstance().getAllValues();
    }

    /**
     * 获取DB中消息数量
     */
    public static long getMessageCount(UBTPriorityType type) {
        return MessageDatabase.getInstance().getMessageCount(type);
    }

    /**
     * 检查DB中数据大小,超出则执行清理
     */
    public static void trimStorage() {
        int queueMaxMessageSize = DispatchConfig.getInstance().getQueueMaxMessageSize();

        int tryCount = 0;
        // The loop makes at most five passes, even if the database stays over its limit.
        while (isStorageFull() && tryCount < 5) {
            tryCount++;
            long currentRealtimeCount = MessageStorage.getMessageCount(UBTPriorityType.REALTIME);
            long currentNormalCount = MessageStorage.getMessageCount(UBTPriorityType.NORMAL);

            // If the database file is over its limit but the total message count is below
            // QUEUE_MAX_MESSAGE_SIZE (default 8000), trimming stops without deleting anything.
            if (currentRealtimeCount + currentNormalCount < queueMaxMessageSize) {
                Debug.getInstance().addLog("Clean DB over, current realtime count:" + currentRealtimeCount + ";normal count:" + currentNormalCount);
                break;
            }

            // With 6000 realtime and 4000 normal messages, one pass deletes 1500 and 1000.
            int needDelRealTimeCount = (int) (currentRealtimeCount / 4d);
            int needDelNormalCount = (int) (currentNormalCount / 4d);
            // Counts of three or fewer give 0 for both priorities. The pass is still spent, and
            // the loop checks again until five passes are used.
            if (needDelRealTimeCount < 1 && needDelNormalCount < 1) {
                continue;
            }

            MessageDatabase.getInstance().deleteMessagesByCount(needDelRealTimeCount,UBTPriorityType.REALTIME);
            MessageDatabase.getInstance().deleteMessagesByCount(needDelNormalCount,UBTPriorityType.NORMAL);

            Debug.getInstance().addLog("DB out of Max space, delete realtime count:" + needDelRealTimeCount + ",normal count:" + needDelNormalCount);
            Map param = new HashMap();
            param.put("realtimecount", String.valueOf(currentRealtimeCount));
            param.put("normalcount", String.valueOf(currentNormalCount));
            param.put("del_realtimecount", String.valueOf(needDelRealTimeCount));
            param.put("del_normalcount", String.valueOf(needDelNormalCount));
            // The metric value is the total deleted in this pass, 2500 in the example above.
            UBTMobileAgent.getInstance().sendMetric("$.storage.trim", needDelRealTimeCount + needDelNormalCount, param);
        }
    }

    // database size is compared in KB
    private static boolean isStorageFull() {
        // With the default of 10485760 the threshold is 10240, and a size equal to it already
        // counts as full.
        return MessageDatabase.getInstance().getDatabaseSize() >= (DispatchConfig.getInstance().getQueueMaxFileSize()/1024);
    }

    public static Map getStorageStats(){
        Map stats = new HashMap();
        // All values are stored as strings built by concatenation.
        stats.put("NormalMsgCount",""+getMessageCount(UBTPriorityType.NORMAL));
        stats.put("RealTimeMsgCount",""+getMessageCount(UBTPriorityType.REALTIME));
        stats.put("CurrentDBSize",""+(double)(MessageDatabase.getInstance().getDatabaseSize()) * 1024);
        stats.put("DBSize",""+DispatchConfig.getInstance().getQueueMaxFileSize());
        return stats;
    }
}
