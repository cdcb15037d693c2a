package ctrip.business.network;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Sits in front of the app's OkHttp requests: it may answer a request itself, and it is told the
 * outcome of each request that went out.
 */
public interface NetworkInterceptorService {

    /**
     * A response for the request, or null to let the request go out to the network.
     *
     * @param isResource true for resources such as images, false for API calls
     */
    Response interceptRequest(Request request, boolean isResource);

    /** Records one request that went out: code 0 and an empty message when it failed. */
    void recordRequest(String url, boolean isPost, boolean isResource, int code, String message, long time);
}
