// Stand-in for the call module's bus object, ctrip.android.call.CallBusObject (host "call"). The
// call module is another product and is not here. It serves the names the app calls:
// - "call/goCall" (activity, phone, businessCode, pageId): dials the phone through the system
//   dialer with the app's own CallManager.
// - "call/handleURL", "call/getChannelNumber", "call/otherP2pCall", "call/logoutAgora": do nothing
//   (null; an async call's listener hears nothing).
package ctrip.android.call;

import android.app.Activity;
import android.content.Context;

import ctrip.android.bus.BusObject;
import ctrip.common.call.dial.CallManager;

public class CallBusObject extends BusObject {

    public CallBusObject(String host) {
        super(host);
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public Object doDataJob(Context context, String url, Object... params) {
        if ("call/goCall".equalsIgnoreCase(url)) {
            Activity activity = params.length > 0 && params[0] instanceof Activity ? (Activity) params[0] : (Activity) context;
            String phone = params.length > 1 ? (String) params[1] : null;
            CallManager.dial(activity, phone, null, null, false);
        }
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String url, AsyncCallResultListener listener, Object... params) {
    }
}
