package ctrip.android.view.h5;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;

import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.util.H5Util;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.hybrid3.view.Hybridv3Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * What the business side gives the H5 container (HybridConfig.init). Above all addPlugins, which
 * each new page's WebView calls to get its plugins.
 */
public abstract class HybridDefaultBusinessConfig {

    public abstract Activity getCurrentActivity();

    /** The parameters a page starts with: the app's version. */
    public JSONObject getHybridInitParams(Context context) {
        JSONObject params = new JSONObject();
        if (context != null) {
            try {
                params.put("version", H5Util.getAppVersion(context));
            } catch (Exception e) {
                return params;
            }
        }
        return params;
    }

    public abstract void downloadFile(String url, String contentDescription, String mimeType);

    public abstract void putUserData(Context viewContext, String key, String value);

    public abstract void commonShare(Activity currentActivity, String shareString, String title, String subTitle, String url);

    public abstract boolean getEnableWebviewZoom();

    public abstract boolean isMemberLogin();

    public abstract boolean isHomeCreated();

    /** The app's name in the pages' user agent; none by default. */
    public String useragentAppName() {
        return "";
    }

    public abstract String getUserId();

    public abstract Class getH5TestClazz();

    /**
     * Puts the plugins on a new page's WebView (addJavascriptInterface each under its name), fills
     * pluginList with them and ends with webView.addPluginAttachedView(attachView, webView).
     * attachView is the page's H5Fragment.
     */
    public abstract void addPlugins(Object attachView, H5WebView webView, List<H5Plugin> pluginList);

    public abstract void initHybridv3ViewPlugins(Hybridv3Fragment hybridv3Fragment, ArrayList<H5Plugin> plugins, Map<String, H5Plugin> pluginMap);

    public abstract void initHybridv3Plugins(ArrayList<H5Plugin> plugins, Map<String, H5Plugin> pluginMap);

    public abstract String getExtSourceId();

    public abstract void clearMessageBoxMsg();

    public abstract void getMessageBoxMsgStatus(Context context, boolean isScroll, HybridConfig.MessageBoxStatusCallback callback);

    public abstract void checkToSetCookie();

    public abstract void openImageChooser(Activity activity, ValueCallback<Uri[]> fileUriCallback);

    public abstract H5BusinessJob getBusinessJob(int type);

    public abstract boolean defaultHideNavBar();

    /**
     * A page's certificate is not trusted: by default the load is cancelled. True when the error
     * is handled.
     */
    public boolean handleWebViewSSLError(SslErrorHandler handler, boolean isCookieError) {
        handler.cancel();
        return true;
    }
}
