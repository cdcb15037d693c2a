/*
 * Keeps a registry from page name to what should be notified when that page is popped, then
 * delivers the pop and its params to one target: an H5 web view callback, a React Native event
 * over the Bus, or a native listener. Each add method replaces any earlier entry for the same
 * name, so the last registration wins. popPageWithCallback looks up the entry and returns quietly
 * when there is none. The one shared instance is created lazily by instance() and holds the map
 * for the process.
 */
package ctrip.business.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.bus.Bus;
import ctrip.android.reactnative.IPageManager;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.crn.utils.ReactNativeJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CtripPageManager implements IPageManager {

    /**
     * Created on the first call to instance() and reused by every later caller.
     */
    private static CtripPageManager sharedInstance;

    /**
     * pageName -> callback to run when the page is popped
     * (null for native pages registered without a callback)
     */
    private Map<String, PageCallback> pageCallbacks;


    private CtripPageManager() {
        pageCallbacks = new HashMap<>();
    }

    public static CtripPageManager instance() {
        if (sharedInstance == null) {
            sharedInstance = new CtripPageManager();
        }
        return sharedInstance;
    }

    public void addNativePage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        // The name stays registered, but popPageWithCallback finds a null entry and returns
        // without notifying anyone.
        pageCallbacks.put(pageName, null);  // currently no callback for this page required
    }

    public void addNativePage(String pageName, OnPopPageCallback callback) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        PageCallback pageCallback = new PageCallback();
        pageCallback.nativeCallback = callback;
        pageCallbacks.put(pageName, pageCallback);
    }

    public void addHybridPageCallback(String pageName, String hybridCallbackName) {
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(hybridCallbackName)) {
            return;
        }

        PageCallback pageCallback = new PageCallback();
        pageCallback.hybridCallback = hybridCallbackName;
        pageCallbacks.put(pageName, pageCallback);
    }

    /**
     * Unlike the hybrid variant, an empty or null callback name is stored; a null one leaves every
     * field null, so a later pop does nothing.
     */
    public void addCRNPageCallback(String pageName, String crnCallbackName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        PageCallback pageCallback = new PageCallback();
        pageCallback.crnCallback = crnCallbackName;
        pageCallbacks.put(pageName, pageCallback);
    }

    public void removePageCallback(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        if (pageCallbacks.containsKey(pageName)) {
            pageCallbacks.remove(pageName);
        }
    }

    @Override
    public void popPageWithCallback(ActivityStack.ActivityProxy activityProxy, String pageName, JSONObject params) {

        // The proxy must be an Activity because it is cast to Context both for the H5 fragment
        // lookup and for the Bus call.
        if (activityProxy == null || TextUtils.isEmpty(pageName) || !(activityProxy instanceof Activity)) {
            return;
        }

        PageCallback pageCallback = pageCallbacks.get(pageName);
        if (pageCallback == null) {
            return;
        }

        // Only one target is notified per pop, with hybrid checked before CRN and CRN before
        // native; each add method fills a single field, so one is normally set.
        if (pageCallback.hybridCallback != null) {
            // 回调给h5
            H5Fragment h5Fragment = H5Fragment.getH5Fragment((Context) activityProxy);
            if (h5Fragment != null && h5Fragment.mWebView != null) {
                h5Fragment.mWebView.callBackToH5(pageCallback.hybridCallback, params);
            }
        } else if(pageCallback.crnCallback != null) {
            // 回调给RN
            WritableNativeMap writableNativeMap = null;
            // If params are absent or the conversion yields null, an empty map is sent instead, so
            // the event always carries at least the page name.
            if (params != null) {
                writableNativeMap = ReactNativeJson.convertJsonToMap(params);
            }

            if (writableNativeMap == null) {
                writableNativeMap = new WritableNativeMap();
            }
            if (!TextUtils.isEmpty(pageName)) {
                // Added after the conversion, so any "pageName" key from params is overwritten
                // with the registered name.
                writableNativeMap.putString("pageName", pageName);
            }
            // The stored CRN callback name is not sent; the React Native side gets only this event
            // with the page name and params.
            Bus.callData((Context) activityProxy, "reactnative/crnPageEvent", activityProxy, writableNativeMap);
        } else if (pageCallback.nativeCallback != null) {
            pageCallback.nativeCallback.popPageWithParamters(params);
        }
    }

    private static class PageCallback {
        public String crnCallback;
        public String hybridCallback;
        public OnPopPageCallback nativeCallback;
    }
}
