// Stand-in for the CRN container's page manager contract, ctrip.android.reactnative.IPageManager.
// The React Native container can't run on the JVM. The container hands a page that is popped, with
// its name and params, to the app's page manager; nothing here registers one.
package ctrip.android.reactnative;

import ctrip.android.basebusiness.activity.ActivityStack;

import org.json.JSONObject;

public interface IPageManager {
    void popPageWithCallback(ActivityStack.ActivityProxy activityProxy, String pageName, JSONObject params);
}
