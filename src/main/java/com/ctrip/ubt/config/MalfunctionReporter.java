/*
 * Collects internal errors and reports them through UBTMobileAgent as malfunction messages.
 * recordError tallies repeats of equal records. flushErrors then sends one message per distinct
 * record with its tally and empties the tally map. Both methods lock on the singleton. reportFatal
 * skips that batching: it builds and sends a message at once, but only for records it has not
 * already sent. Every method catches any Throwable and logs it, so errors never reach the caller.
 */
package com.ctrip.ubt.config;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.MalfunctionType;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.network.SendDataUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MalfunctionReporter {

    /**
     * Once the set of sent fatal records grows past this many entries, it is emptied.
     */
    private static final int MAX_FATAL_CACHE_SIZE = 20;

    private final static String TAG = "UBTMobileAgent-" + MalfunctionReporter.class.getSimpleName();

    /**
     * Keys are matched by ErrorRecord's tag-plus-message equality, so repeats share one counter.
     */
    private Map<ErrorRecord,Integer> errorCounts = new ConcurrentHashMap();
    private HashSet<ErrorRecord> reportedFatalErrors = new HashSet<>();

    private static class InstanceHolder{
        private final static MalfunctionReporter INSTANCE = new MalfunctionReporter();
    }

    public static MalfunctionReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void recordError(ErrorRecord error){
        try {
            if(error == null) return;

            // Recording the same tag and message three times leaves a count of 3, which
            // flushErrors sends as one message.
            Integer count = errorCounts.get(error);
            if(count != null) {
                count ++;
                errorCounts.put(error,count);
            } else {
                errorCounts.put(error,1);
            }
        }catch (Throwable e){
            LogCatUtil.e(TAG,e.getMessage(),e);
        }

    }

    public synchronized void flushErrors(){

        try {
            if(errorCounts.isEmpty()) return;

            for(Map.Entry<ErrorRecord,Integer> err:errorCounts.entrySet()){
                ErrorRecord record = err.getKey();
                int count = err.getValue();

                if(record != null) {
                    // handler data report //
                    UBTMobileAgent.getInstance().sendMalfunction(MalfunctionType.Error.ordinal(), "$.internal.error", record.getMessage(), record.getTraceText(), record.getTag(), count, record.toMap());
                }
            }

            // This runs only after every entry was sent. If a send throws partway, the catch skips
            // the clear, and all counts stay for the next flush.
            errorCounts.clear();
        }catch (Throwable e){
            LogCatUtil.e(TAG,e.getMessage(),e);
        }
    }

    public void reportFatal(ErrorRecord errorRecord)
    {
        try {
            if(errorRecord == null) return;

            // A record equal to one already sent is skipped, so each distinct fatal error is sent
            // once per cache cycle.
            if(!reportedFatalErrors.contains(errorRecord))
            {
                Message msg = UBTMobileAgent.getInstance().directlySendMalfunction(MalfunctionType.Error.ordinal(), "$.internal.error.fatal", errorRecord.getMessage(), errorRecord.getTraceText(), errorRecord.getTag(), 1, errorRecord.toMap());

                List<Message> data = new ArrayList<>();
                data.add(msg);
                SendDataUtils sdu = new SendDataUtils();
                sdu.send(data);
                // The record is remembered only after send returns without throwing, so a failed
                // send can be retried on a later call.
                reportedFatalErrors.add(errorRecord);
            }

            // When the 21st distinct record arrives, the whole set is cleared, so earlier records
            // may be sent again.
            if(reportedFatalErrors.size() > MAX_FATAL_CACHE_SIZE) reportedFatalErrors.clear();
        } catch (Throwable e) {
            LogCatUtil.e(TAG,e.getMessage(),e);
            e.printStackTrace();
        }

    }
}
