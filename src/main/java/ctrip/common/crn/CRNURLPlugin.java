package ctrip.common.crn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.reactnative.events.ToggleUrlCallbackEvent;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.android.view.h5.util.H5Global;
import ctrip.common.hybrid.HybridRouter;
import ctrip.foundation.util.LogUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * CRN url plugin class
 */
public class CRNURLPlugin implements CRNPlugin {

    /**
     * Holds at most one pending openURL callback; a newer openURL replaces it, and onEvent
     * consumes it.
     */
    private Callback urlCallback;

    @Override
    public String getPluginName() {
        // Registration happens here, so onEvent only receives events after the plugin name has
        // been queried.
        CtripEventBus.register(this);
        return "URL";
    }

    /**
     * RN调用方式：
     * callNativePluginMethod('URL', 'openURL', {url: 'XXXXXX'});
     */
    @CRNPluginMethod("openURL")
    public void openURL(Activity activity, String functionName, ReadableMap data, Callback callback) {
        String url = CRNPluginManager.checkValidString(data, "url");
        String title = CRNPluginManager.checkValidString(data, "title");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            String type = "";
            String urlTarget = "";
            String scheme = "ctripizuche";
            String host = "wireless";
            try {
                // getQueryParameter throws for non-hierarchical URIs such as "mailto:" links; the
                // catch lets those links go on to the router path.
                type = uri.getQueryParameter("type");
                urlTarget = uri.getQueryParameter("url");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // type 4 carries a Base64-encoded target url to open in the default browser
            if (url.startsWith(scheme + "://" + host) && !TextUtils.isEmpty(urlTarget) && "4".equalsIgnoreCase(type)) {
                // A malformed Base64 value throws here, which the outer catch logs before
                // returning without keeping the callback.
                byte[] byteArray = Base64.decode(urlTarget, Base64.DEFAULT);
                if (byteArray != null) {
                    String redirectUrl = new String(byteArray, "UTF-8");
                    openURLWithDefaultBrowser(activity, redirectUrl);
                }
            } else {
                // When HybridRouter reports that it did not handle the url, the system resolves
                // the raw Uri instead. A missing handler throws, which is logged below.
                if (!HybridRouter.openUrl(activity, url, title)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
            }
        } catch (Throwable e) {
            LogUtil.e("error when open url", e);
            // Returning early skips storing the callback, so failed opens are never answered
            // through onEvent.
            return;
        }

        urlCallback = callback;
    }

    /**
     * RN调用方式：
     * callNativePluginMethod('URL', 'openURLWithDefaultBrowser', {url: 'XXXXXX'});
     */
    @CRNPluginMethod("openURLWithDefaultBrowser")
    public void openURLWithDefaultBrowser(Activity activity, String functionName, ReadableMap data, Callback callback) {
        String url = CRNPluginManager.checkValidString(data, "url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Unlike openURL, this path never keeps the callback.
        openURLWithDefaultBrowser(activity, url);
    }

    private void openURLWithDefaultBrowser(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    @Subscribe
    public void onEvent(ToggleUrlCallbackEvent event) {
        if (urlCallback != null) {
            WritableMap resultData = new WritableNativeMap();
            resultData.putString("data", H5Global.h5WebViewCallbackString);
            WritableMap map = CRNPluginManager.buildSuccessMap("openURL");
            CRNPluginManager.gotoCallback(urlCallback, map, resultData);
            H5Global.h5WebViewCallbackString = "";
            urlCallback = null;
        }
    }
}
