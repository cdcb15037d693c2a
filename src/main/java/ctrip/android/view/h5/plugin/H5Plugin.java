package ctrip.android.view.h5.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.hybrid3.view.Hybridv3Fragment;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

/**
 * The base of the H5 plugins: objects added to a page's WebView under a name, whose
 * {@code @JavascriptInterface} methods the page's script calls with an H5URLCommand string.
 * H5WebView.addPluginAttachedView binds each plugin to its page (fragment, activity, WebView,
 * context) and then calls its init methods.
 * <p>
 * Answers go back to the page as one script run on the page's WebView (H5WebView.executeJS):
 * <pre>
 * window.app.callback({"tagname":"&lt;callback tag&gt;","error_code":"&lt;error or empty&gt;","param":&lt;data or null&gt;})
 * </pre>
 * with "toGUID" added for Hybrid v3 calls. A call without a callback tag gets no answer.
 */
public class H5Plugin {
    public H5Fragment h5Fragment;
    public Hybridv3Fragment hybridv3Fragment;
    public H5Container h5Activity;
    public Context mContext;
    public H5WebView mWebView;
    public Object mfragment;
    /** The command of a call that waits for a permission (see H5Fragment.checkPermissions). */
    public H5URLCommand urlCommand;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public H5Plugin() {
    }

    public H5Plugin(H5Fragment h5Fragment) {
        this.h5Fragment = h5Fragment;
        this.mfragment = h5Fragment;
        if (h5Fragment != null) {
            bindActivity(h5Fragment.getActivity());
            mWebView = h5Fragment.mWebView;
        }
    }

    public H5Plugin(H5WebView webView) {
        this.mWebView = webView;
        if (webView != null) {
            bindActivity(webView.getContext());
        }
    }

    public H5Plugin(Hybridv3Fragment hybridv3Fragment) {
        this.hybridv3Fragment = hybridv3Fragment;
        this.mfragment = hybridv3Fragment;
        if (hybridv3Fragment != null) {
            bindActivity(hybridv3Fragment.getActivity());
        }
    }

    /** Binds the plugin to its page's context; h5Activity when that is an H5Container. */
    public void bindActivity(Context context) {
        mContext = context;
        h5Activity = context instanceof H5Container ? (H5Container) context : null;
    }

    /** Called once the plugin is bound to a page's fragment. */
    public void init(H5Fragment h5Fragment) {
    }

    /** Called once the plugin is bound to a page's WebView. */
    public void init(H5WebView webView) {
    }

    /** The page goes away: drops the answers still queued for it. */
    public void clear() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void writeLog(String log) {
        LogUtil.d("H5Plugin", getClass().getSimpleName() + " " + log);
    }

    public void callBackToH5(String tagName, JSONObject data) {
        sendToPage(tagName, null, data, false, null);
    }

    /** data is a JSONObject, a Map, a List (such as fastjson's JSONArray), a String or a number. */
    public void callBackToH5(String tagName, Object data) {
        sendToPage(tagName, null, data == null ? null : JSONObject.wrap(data), false, null);
    }

    /** An answer with an error message, such as "(-201)...". */
    public void callBackToH5(String tagName, String errorMsg, JSONObject data) {
        sendToPage(tagName, errorMsg, data, false, null);
    }

    public void callBackToH5(String tagName, JSONObject data, boolean isHybridv3, String toGUID) {
        sendToPage(tagName, null, data, isHybridv3, toGUID);
    }

    private void sendToPage(String tagName, String errorMsg, Object data, boolean isHybridv3, String toGUID) {
        if (StringUtil.emptyOrNull(tagName)) {
            writeLog("no callback tag, nothing answered");
            return;
        }
        if (mWebView == null) {
            writeLog("not on a page, nothing answered to " + tagName);
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("tagname", tagName);
            result.put("error_code", errorMsg == null ? "" : errorMsg);
            result.put("param", data == null ? JSONObject.NULL : data);
            if (isHybridv3) {
                result.put("toGUID", toGUID == null ? "" : toGUID);
            }
        } catch (Exception e) {
            LogUtil.e("H5Plugin", e);
            return;
        }
        mWebView.executeJS("javascript:window.app.callback(" + result + ")");
    }
}
