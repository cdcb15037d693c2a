package ctrip.business.network;

/**
 * Switches for sending through the proxy, set from the remote "CommunicationConfig", and the
 * outcome of the latest SOTP request, which tells whether the direct link works.
 */
public class NetworkInterceptorFactory {

    private volatile boolean getResourceByProxyEnable;
    private volatile boolean sendRequestByProxyInWebviewEnable;
    private volatile boolean lastResultPassed = true;
    private volatile long lastResultTime;

    private static class SingletonHolder {
        static final NetworkInterceptorFactory INSTANCE = new NetworkInterceptorFactory();
    }

    public static NetworkInterceptorFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setGetResourceByProxyEnable(boolean enable) {
        getResourceByProxyEnable = enable;
    }

    public void setSendRequestByProxyInWebviewEnable(boolean enable) {
        sendRequestByProxyInWebviewEnable = enable;
    }

    /** One SOTP request ended: passed or not, at time (ms). */
    public void recordResult(boolean passed, long time) {
        lastResultPassed = passed;
        lastResultTime = time;
    }
}
