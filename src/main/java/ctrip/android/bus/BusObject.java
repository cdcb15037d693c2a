package ctrip.android.bus;

import android.content.Context;

/**
 * One host of the bus. Bus hands it every call whose url starts with "host/".
 */
public abstract class BusObject {
    private final String host;
    private boolean bundleCreated;

    public BusObject(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /** Runs onBundleCreate once, when the object is first registered. */
    public void troogleBundleCreated() {
        if (!bundleCreated) {
            bundleCreated = true;
            onBundleCreate();
        }
    }

    public void onBundleCreate() {
    }

    public abstract Object doURLJob(Context context, String url);

    public abstract Object doDataJob(Context context, String url, Object... params);

    public abstract void doAsyncDataJob(Context context, String url, AsyncCallResultListener listener, Object... params);

    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {
    }

    public interface AsyncCallResultListener {
        void asyncCallResult(String resultCode, Object... results);
    }
}
