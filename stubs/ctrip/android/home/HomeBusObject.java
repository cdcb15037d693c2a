// Stand-in for the home module's bus object (host "home") of the company's main app, which this app
// does not hold. It serves the names the app calls:
// - "home/GET_HOME_CLASSNAME": the activity a link that no route takes goes back to, this app's
//   launch (ctrip.base.SplashActivity, which goes on to the rn_izuche home page).
// - "home/handleURL": false, the link is not handled.
package ctrip.android.home;

import android.content.Context;

import ctrip.android.bus.BusObject;
import ctrip.base.SplashActivity;

public class HomeBusObject extends BusObject {

    public HomeBusObject(String host) {
        super(host);
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public Object doDataJob(Context context, String url, Object... params) {
        if ("home/GET_HOME_CLASSNAME".equalsIgnoreCase(url)) {
            return SplashActivity.class;
        }
        if ("home/handleURL".equalsIgnoreCase(url)) {
            return false;
        }
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String url, AsyncCallResultListener listener, Object... params) {
    }
}
