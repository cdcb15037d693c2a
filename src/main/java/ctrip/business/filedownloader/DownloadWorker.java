/*
 * Worker thread that takes DownloadCall objects from a shared blocking queue one at a time. It
 * runs each with execute2 and reports the outcome through deliverSuccess or deliverError, logging
 * a metric for every failure.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

final class DownloadWorker extends Thread {
    private final BlockingQueue<DownloadCall> queue;
    private volatile boolean stopped = false;

    DownloadWorker(BlockingQueue<DownloadCall> queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        // stopped is checked only between calls. A call already running, or a take() in progress,
        // is not cut short by quit().
        while (!stopped) {
            DownloadCall call = null;
            try {
                call = queue.take();
                // execute2 also returns normally after a cancel or an interruption. In that case
                // deliverSuccess sees the canceled state and only finishes the call.
                call.execute2();
                call.deliverSuccess();
            } catch (DownloadException e) {
                call.deliverError(e);
                Map<String, String> extraLogMap = Utils.getActionLogExtraMap(call.getConfig().isWifiOnly(), call.getConfig().getUrl());
                extraLogMap.put("errorType", String.valueOf(e.getType()));
                extraLogMap.put("errorMessage", e.getMessage());
                extraLogMap.putAll(e.getExtraLog());
                LogUtil.logMetrics("c_new_download_downloading_exception", 1.0, extraLogMap);
            } catch (Exception e) {
                Map<String, String> extraLogMap = new HashMap<>();
                if (call != null) {
                    DownloadException downloadException = new DownloadException(-1, e);
                    call.deliverError(downloadException);
                    String url = call.getConfig().getUrl();
                    extraLogMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                    extraLogMap.put("url", url);
                    extraLogMap.put("errorMessage", e.getMessage());
                } else {
                    extraLogMap.put("errorMessage", "call is null");
                }
                extraLogMap.put("errorType", String.valueOf(-1));
                LogUtil.logMetrics("c_new_download_downloading_exception", 1.0, extraLogMap);
            }
        }
    }

    void quit() {
        stopped = true;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        // Setting stopped as well means that a take() woken by this interrupt lands in the generic
        // catch, and the loop then ends.
        stopped = true;
    }
}
