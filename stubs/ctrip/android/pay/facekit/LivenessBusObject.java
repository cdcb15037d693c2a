// Stand-in for the face check module's bus object, ctrip.android.pay.facekit.LivenessBusObject (host
// "livenessUnderlying"). The face check is another product and is not here; no code in this build
// calls the host. Any call is answered as a face check that was not passed: a data job gives null
// (no check result), an async call's listener hears "fail".
package ctrip.android.pay.facekit;

import android.content.Context;

import ctrip.android.bus.BusObject;

public class LivenessBusObject extends BusObject {

    public LivenessBusObject(String host) {
        super(host);
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public Object doDataJob(Context context, String url, Object... params) {
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String url, AsyncCallResultListener listener, Object... params) {
        if (listener != null) {
            listener.asyncCallResult("fail");
        }
    }
}
