package ctrip.business.filedownloader;

/**
 * Receives the events of one download, on the main thread.
 */
public interface DownloadCallback {

    void onProgress(long readBytes, long totalBytes);

    /** The download is complete at the given path. */
    void onSuccess(String absolutePath);

    void onError(DownloadException exception);
}
