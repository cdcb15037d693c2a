/*
 * Holds a download call's state so it can be stored and restored. One constructor copies the state
 * from a live DownloadCall, the other rebuilds it from stored values, and the getters read it
 * back. The three range arrays are parallel and indexed by task id, and the getters hand out the
 * arrays themselves rather than copies.
 */
package ctrip.business.filedownloader;

/**
 * The stored state of a call: where its file goes, the remote size, and for each range task (in
 * task id order) its start, end and the bytes already written.
 */
final class CallSnapshot {
    private final String key;
    private final String type;
    private final String url;
    private final long[] rangeStarts;
    private final long[] rangeEnds;
    private final long[] rangeLocals;
    private final String filePath;
    private final long remoteSize;
    private final String tag;

    CallSnapshot(DownloadCall call, String filePath) {
        this.key = call.getKey();
        this.type = call.getType();
        this.url = call.getConfig().getUrl();
        this.filePath = filePath;
        this.remoteSize = call.getRemoteSize();
        this.tag = call.getTag();
        // There is one slot per task, so a call with no tasks gives three empty arrays.
        int count = call.getTasks().size();
        rangeStarts = new long[count];
        rangeEnds = new long[count];
        rangeLocals = new long[count];
        // Task ids are "0" to "count - 1", so index i holds task i.
        for (int i = 0; i < count; i++) {
            DownloadTask2 task = call.getTasks().get(String.valueOf(i));
            // An id that is missing from the task map leaves its slot at 0 for start, end and
            // written bytes.
            if (task == null) {
                continue;
            }
            rangeStarts[i] = task.getRangeStart();
            rangeEnds[i] = task.getRangeEnd();
            rangeLocals[i] = task.getStorageWriteSize();
        }
    }

    /**
     * Keeps the arrays it is given without copying them, so later changes the caller makes show
     * through the getters.
     */
    CallSnapshot(String key, String type, String url, long[] rangeStarts, long[] rangeEnds,
                 long[] rangeLocals, String filePath, long remoteSize, String tag) {
        this.key = key;
        this.type = type;
        this.url = url;
        this.rangeStarts = rangeStarts;
        this.rangeEnds = rangeEnds;
        this.rangeLocals = rangeLocals;
        this.filePath = filePath;
        this.remoteSize = remoteSize;
        this.tag = tag;
    }

    String getKey() {
        return key;
    }

    String getType() {
        return type;
    }

    String getUrl() {
        return url;
    }

    long[] getRangeStarts() {
        return rangeStarts;
    }

    long[] getRangeEnds() {
        return rangeEnds;
    }

    long[] getRangeLocals() {
        return rangeLocals;
    }

    String getFilePath() {
        return filePath;
    }

    long getRemoteSize() {
        return remoteSize;
    }

    String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        // Reports the range count from the length of rangeStarts alone, and leaves out url, tag
        // and the per-range values.
        return "CallSnapshot{key='" + key + "', type='" + type + "', filePath='" + filePath
                + "', remoteSize=" + remoteSize + ", ranges=" + rangeStarts.length + "}";
    }
}
