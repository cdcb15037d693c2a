package ctrip.business.filedownloader;

/**
 * Hands a call's events on to every callback that asked for them.
 */
interface CallDeliveryListener {

    void addCallback(DownloadCallback callback);

    void notifyProgress(long current, long total);

    void notifySuccess(String filePath);

    void notifyError(DownloadException exception);
}
