// Stand-in for the CRN container's bus object, ctrip.android.reactnative.bus.CRNBusObject (host
// "reactnative"). The React Native container can't run on the JVM. It serves:
// - "reactnative/START_CRN_CONTAINER" (url[, initParams]): opens CRNBaseActivity on that bundle URL; answers true.
// - "reactnative/crnPageEvent" (activity, map): an event for the page's script, which doesn't run
//   here; it is logged.
package ctrip.android.reactnative.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNURL;
import ctrip.foundation.util.LogUtil;

public class CRNBusObject extends BusObject {

    public CRNBusObject(String host) {
        super(host);
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public Object doDataJob(Context context, String url, Object... params) {
        if ("reactnative/START_CRN_CONTAINER".equalsIgnoreCase(url)) {
            Intent intent = new Intent(context, CRNBaseActivity.class);
            intent.putExtra("ComponentName", new CRNURL(String.valueOf(params[0])));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        if ("reactnative/crnPageEvent".equalsIgnoreCase(url)) {
            LogUtil.d("CRNBusObject", "page event " + (params.length > 1 ? params[1] : null));
        }
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String url, AsyncCallResultListener listener, Object... params) {
    }
}
