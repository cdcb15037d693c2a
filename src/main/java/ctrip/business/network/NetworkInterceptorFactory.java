package ctrip.business.network;

import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.LogUtil;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Switches for sending through the proxy, set from the remote "CommunicationConfig", the
 * outcome of the latest SOTP request, which tells whether the direct link works, and the
 * interceptor services of the app's HTTP clients. The app sends its requests straight to the
 * network, so a service answers none itself; it logs each request's outcome.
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

    public NetworkInterceptorService createService() {
        return new NetworkInterceptorService() {
            @Override
            public Response interceptRequest(Request request, boolean isResource) {
                return null;
            }

            @Override
            public void recordRequest(String url, boolean isPost, boolean isResource, int code, String message, long time) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("url", url);
                extra.put("method", isPost ? "POST" : "GET");
                extra.put("resource", isResource);
                extra.put("code", code);
                extra.put("message", message);
                extra.put("time", time);
                LogUtil.logTrace("o_network_request", extra);
            }
        };
    }
}
