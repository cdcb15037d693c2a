/*
 * Tracks the state of each request by its ID in a static map shared by all threads. Storing the
 * cancel state removes the entry, and a missing entry counts as cancelled.
 */
package ctrip.business;

import ctrip.foundation.util.StringUtil;

import java.util.concurrent.ConcurrentHashMap;

public class ThreadStateManager {
    private static ConcurrentHashMap<String, ThreadStateEnum> threadStates = new ConcurrentHashMap<>();

    private static ThreadStateEnum getThreadState(String requestID) {
        ThreadStateEnum result = null;
        if (StringUtil.emptyOrNull(requestID)) {
            result = null;
        } else {
            result = threadStates.get(requestID);
        }
        return result;
    }

    public static boolean isThreadStateCancel(String requestID) {
        ThreadStateEnum tse = getThreadState(requestID);
        // True for a null or empty ID and for any ID never stored, so a request must be stored
        // with a state other than cancel before this reads false.
        return tse == null || tse == ThreadStateEnum.cancel;
    }

    public static void setThreadState(String requestID, ThreadStateEnum state) {
        if (StringUtil.emptyOrNull(requestID)) {
            return;
        }

        // A null state is ignored, and any state already stored stays.
        if (state == null) {
            return;
        }

        if (state == ThreadStateEnum.cancel) {
            removeThreadState(requestID);
            return;
        }

        threadStates.put(requestID, state);
    }

    public static void removeThreadState(String requestID) {
        if (StringUtil.emptyOrNull(requestID)) {
            return;
        }
        threadStates.remove(requestID);
    }
}
