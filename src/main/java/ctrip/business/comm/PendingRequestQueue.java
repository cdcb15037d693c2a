/*
 * Holds business requests with their callbacks while queuing is switched on, so they can be sent
 * later through the shared client. SotpClient.sendRequest checks the same flag and routes requests
 * here instead of sending them. flushPending walks the list, removing each entry and handing it
 * back to SotpClient.sendRequest.
 */
package ctrip.business.comm;

import ctrip.business.BusinessRequestEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PendingRequestQueue {

    /**
     * Copy-on-write, so the flush loop iterates a snapshot and removing entries inside it does not
     * throw.
     */
    private List<PendingRequest> pendingRequests = new CopyOnWriteArrayList<>();

    private boolean enabled = false;

    private static class SingletonHolder {
        public static final PendingRequestQueue instance = new PendingRequestQueue();
    }

    public static PendingRequestQueue getInstance() {
        return PendingRequestQueue.SingletonHolder.instance;
    }

    /**
     * 控制是否需要启用入队功能
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 是否需要启用入队功能
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 请求入队排队
     */
    public void enqueue(BusinessRequestEntity request, SotpClient.ResponseCallback callback) {
        // While disabled the request is dropped here, not queued and not sent.
        if (this.isEnabled()) {
            pendingRequests.add(new PendingRequest(request, callback));
        }
    }

    /**
     * 刷新队列，使用 SOTPClient 重新 send 请求
     */
    public void flushPending() {
        // Call this only after setEnabled(false). While still enabled, sendRequest enqueues each
        // request again, and it stays pending.
        for (PendingRequest pendingTask: pendingRequests) {
            // Removing before resending means a request that sendRequest queues again is kept as a
            // new entry, not lost.
            pendingRequests.remove(pendingTask);
            SotpClient.getInstance().sendRequest(pendingTask.request, pendingTask.callback);
        }
    }

    public static class PendingRequest {
        final BusinessRequestEntity request;
        final SotpClient.ResponseCallback callback;

        public PendingRequest(BusinessRequestEntity task, SotpClient.ResponseCallback callback) {
            this.request = task;
            this.callback = callback;
        }
    }
}
