/*
 * Carries one chunk of a slice's bytes to DownloadCall's receiving thread: the number of valid
 * bytes in a fixed 4096-byte buffer and the absolute file offset where they go. Type 0 selects the
 * write branch in receiveData.
 */
package ctrip.business.filedownloader;

final class DownloadDataMessage extends TaskMessage {
    private static final int BUFFER_SIZE = 4096;
    /**
     * Allocated once per object and reused through MessagePool; only the first length bytes are
     * meaningful.
     */
    private final byte[] buffer = new byte[BUFFER_SIZE];
    private int length;
    private long start;

    byte[] getBuffer() {
        return buffer;
    }

    int getLength() {
        return length;
    }

    void setLength(int length) {
        this.length = length;
    }

    @Override
    String getTaskId() {
        return taskId;
    }

    @Override
    void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    int getType() {
        return 0;
    }

    long getStart() {
        return start;
    }

    void setStart(long start) {
        this.start = start;
    }

    @Override
    public String toString() {
        return "DownloadDataMessage{" +
                "mLength=" + length +
                ", mStart=" + start +
                "} " + super.toString();
    }
}
