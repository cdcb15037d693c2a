package ctrip.android.bus;

import android.content.Context;

import ctrip.foundation.util.LogUtil;

/**
 * Calls between modules by url, "host/action". The host names the bus object that serves the
 * call; the provider set by init finds it.
 */
public class Bus {
    private static final String TAG = "Bus";
    private static BusObjectProvider provider;

    public static void init(BusObjectProvider busObjectProvider) {
        provider = busObjectProvider;
    }

    public static boolean register(BusObject busObject) {
        return provider != null && provider.register(busObject);
    }

    /** The result of the host's doDataJob, or null when no host serves the url. */
    public static Object callData(Context context, String url, Object... params) {
        BusObject busObject = find(url);
        if (busObject == null) {
            return null;
        }
        return busObject.doDataJob(context, url, params);
    }

    /** Hands the call to the host's doAsyncDataJob; the listener hears nothing when no host serves it. */
    public static void asyncCallData(Context context, String url, BusObject.AsyncCallResultListener listener, Object... params) {
        BusObject busObject = find(url);
        if (busObject != null) {
            busObject.doAsyncDataJob(context, url, listener, params);
        }
    }

    private static BusObject find(String url) {
        if (provider == null || url == null) {
            LogUtil.e(TAG, "no bus object provider for " + url);
            return null;
        }
        int slash = url.indexOf('/');
        String host = slash < 0 ? url : url.substring(0, slash);
        BusObject busObject = provider.findBusObject(host);
        if (busObject == null) {
            LogUtil.e(TAG, "no bus object serves " + url);
        }
        return busObject;
    }
}
