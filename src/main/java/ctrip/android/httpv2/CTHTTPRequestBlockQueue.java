package ctrip.android.httpv2;

import ctrip.foundation.util.LogUtil;

/**
 * Holds HTTP requests back while the network is blocked; NetworkConfigManager switches it together
 * with the SOTP pending queue.
 */
public class CTHTTPRequestBlockQueue {

    private volatile boolean needBlock;

    private static class SingletonHolder {
        static final CTHTTPRequestBlockQueue INSTANCE = new CTHTTPRequestBlockQueue();
    }

    public static CTHTTPRequestBlockQueue getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setNeedBlock(boolean needBlock) {
        this.needBlock = needBlock;
    }

    /**
     * Releases what was held. No HTTP request is held in this build: the app's service requests go
     * over SOTP.
     */
    public void swipeBlockQueue() {
        LogUtil.d("CTHTTPRequestBlockQueue", "released, blocking " + needBlock);
    }
}
