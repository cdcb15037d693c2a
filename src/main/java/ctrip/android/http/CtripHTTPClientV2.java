package ctrip.android.http;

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
}
