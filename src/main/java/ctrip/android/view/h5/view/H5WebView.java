package ctrip.android.view.h5.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.HybridDefaultBusinessConfig;
import ctrip.android.view.h5.interfaces.H5BusinessEventListener;
import ctrip.android.view.h5.interfaces.H5HyAppEventListener;
import ctrip.android.view.h5.interfaces.H5LocateEventListener;
import ctrip.android.view.h5.interfaces.H5NavEventListener;
import ctrip.android.view.h5.interfaces.H5UtilEventListener;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.common.hybrid.HybridSslHelper;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.pkg.PackageFilePath;
import ctrip.android.view.h5.url.H5URL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The WebView of an H5 page. It gets its plugins from the business config (addPlugins), holds the
 * plugins' listeners that H5Fragment hands permission answers to, and runs the plugins' answers on
 * the page (executeJS).
 */
public class H5WebView extends WebView {
    private final List<H5Plugin> plugins = new ArrayList<>();
    private H5HyAppEventListener hyAppEventListener;
    private H5BusinessEventListener businessEventListener;
    private H5UtilEventListener utilEventListener;
    private H5LocateEventListener locateEventListener;
    private H5NavEventListener navEventListener;

    /** Hears the value of a script that the app ran on the page. */
    public interface JavaScriptExecuteResultListener {
        void onResult(String result);
    }

    public H5WebView(Context context) {
        super(context);
        setUp();
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUp() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                HybridSslHelper.handleSslError(handler, false);
            }
        });
    }

    /** Asks the business config for this page's plugins; attachView is the page's fragment. */
    void initPlugins(Object attachView) {
        HybridDefaultBusinessConfig config = HybridConfig.getHybridBusinessConfig();
        if (config == null) {
            LogUtil.d("H5WebView", "no hybrid config: the page has no plugins");
            return;
        }
        config.addPlugins(attachView, this, plugins);
    }

    /**
     * Binds each plugin of this WebView to its page: fragment, activity, context and WebView, then
     * calls its init methods (where plugins set themselves as this WebView's listeners).
     */
    public void addPluginAttachedView(Object attachView, H5WebView webView) {
        for (H5Plugin plugin : plugins) {
            plugin.mWebView = webView;
            plugin.mfragment = attachView;
            if (attachView instanceof Fragment && ((Fragment) attachView).getActivity() != null) {
                plugin.bindActivity(((Fragment) attachView).getActivity());
            } else {
                plugin.bindActivity(webView.getContext());
            }
            plugin.init(webView);
            if (attachView instanceof H5Fragment) {
                plugin.h5Fragment = (H5Fragment) attachView;
                plugin.init((H5Fragment) attachView);
            }
        }
    }

    /** The page goes away: each plugin drops what it still holds. */
    void clearPlugins() {
        for (H5Plugin plugin : plugins) {
            plugin.clear();
        }
    }

    /**
     * Answers the page's callback by its tag name, as the plugins answer (H5Plugin):
     * window.app.callback({"tagname":..,"error_code":"","param":data}).
     */
    public void callBackToH5(String tagName, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("tagname", tagName);
            result.put("error_code", "");
            result.put("param", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            LogUtil.e("H5WebView", e);
            return;
        }
        executeJS("javascript:window.app.callback(" + result + ")");
    }

    /** Runs the script on the page (a leading "javascript:" is dropped), on the main thread. */
    public void executeJS(String script) {
        final String js = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(js, null);
                }
            });
        }
    }

    /** Loads the URL with no extra headers, checked as loadUrlWithPackageCheck(url, headers) does. */
    public void loadUrlWithPackageCheck(String url) {
        loadUrlWithPackageCheck(url, null);
    }

    /**
     * Loads the URL (with the HTTP headers, when given). A page of a hybrid package is checked
     * first: when its file is not installed, nothing is loaded.
     */
    public void loadUrlWithPackageCheck(String url, Map<String, String> headers) {
        if (url != null && url.startsWith(H5URL.getHybridModleFolderPath())) {
            File page = new File(H5URL.getHybridWebappAbsolutePath() + PackageFilePath.getRelativeFilePath(url));
            if (!page.exists()) {
                LogUtil.e("H5WebView", "package page not installed: " + url);
                return;
            }
        }
        if (headers == null) {
            loadUrl(url);
        } else {
            loadUrl(url, headers);
        }
    }

    public void setHyAppEventListener(H5HyAppEventListener listener) {
        hyAppEventListener = listener;
    }

    public void setBusinessEventListener(H5BusinessEventListener listener) {
        businessEventListener = listener;
    }

    public void setUtilEventListener(H5UtilEventListener listener) {
        utilEventListener = listener;
    }

    public void setLocateEventListener(H5LocateEventListener listener) {
        locateEventListener = listener;
    }

    public void setNavEventListener(H5NavEventListener listener) {
        navEventListener = listener;
    }

    H5HyAppEventListener getHyAppEventListener() {
        return hyAppEventListener;
    }

    H5BusinessEventListener getBusinessEventListener() {
        return businessEventListener;
    }

    H5UtilEventListener getUtilEventListener() {
        return utilEventListener;
    }

    H5LocateEventListener getLocateEventListener() {
        return locateEventListener;
    }
}
