package ctrip.android.http;

import org.json.JSONObject;

import java.util.Map;

/**
 * The app's HTTP client.
 */
public class CtripHTTPClientV2 {

    /**
     * Hears how each HTTP request ended.
     */
    public interface HttpResponseObserver {
        void onFailed(String exceptionInfo, Exception ex);

        void onSuccess(String traceId);
    }

    /** The head of an SOA request body (client, system, extension), as SOABodyHeadHelper builds it. */
    public static JSONObject buildRequestHead(Map<String, String> extension) {
        return SOABodyHeadHelper.buildRequestHead(extension);
    }
}
