package ctrip.common.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Container;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Opens the app's pages by URL: a CRN page (CRNType=1) in the CRN container, a web page
 * (http/https/file) or a hybrid package page ("/module/page", under the webapp folder) in the H5
 * container.
 */
public class HybridRouter {

    /**
     * Opens the URL in the container that serves it; false when no container serves it (another
     * scheme, or an empty URL).
     */
    public static boolean openUrl(Context context, String url, String title) {
        if (context == null || StringUtil.emptyOrNull(url)) {
            return false;
        }
        String trimmed = url.trim();
        String lower = trimmed.toLowerCase();
        if (CtripURLUtil.isCRNURL(trimmed)) {
            handleCRNURL(context, trimmed, title);
            return true;
        }
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")) {
            openPage(context, trimmed, title, null, false, false);
            return true;
        }
        if (lower.startsWith("/")) {
            openPage(context, H5URL.getHybridModuleURL(null) + trimmed.substring(1), title, null, false, false);
            return true;
        }
        LogUtil.d("HybridRouter", "no container opens " + url);
        return false;
    }

    /** Opens a CRN page's URL in the CRN container. */
    public static void handleCRNURL(Context context, String url, String title) {
        Intent intent = new Intent(context, CRNBaseActivity.class);
        intent.putExtra("ComponentName", new CRNURL(url));
        start(context, intent);
    }

    /** The URL as the containers take it: without surrounding blanks. */
    public static String processUrl(String url) {
        return url == null ? "" : url.trim();
    }

    /** Opens a hybrid page in the H5 container, with a loading line showing tips (when shown). */
    public static void openHybridPage(Context context, String url, String title, String pageName, boolean hideNavBar,
                                      boolean showLoading, String tips) {
        Intent intent = pageIntent(context, url, title, pageName, hideNavBar, showLoading);
        intent.putExtra(H5Container.EXTRA_LOADING_TIPS, tips);
        start(context, intent);
    }

    /** Opens a web or hybrid page in the H5 container, with its title, page name and bar. */
    public static void openPage(Context context, String url, String title, String pageName, boolean hideNavBar, boolean showLoading) {
        start(context, pageIntent(context, url, title, pageName, hideNavBar, showLoading));
    }

    private static Intent pageIntent(Context context, String url, String title, String pageName, boolean hideNavBar, boolean showLoading) {
        Intent intent = new Intent(context, H5Container.class);
        intent.putExtra(H5Container.EXTRA_LOAD_URL, url);
        intent.putExtra(H5Container.EXTRA_URL_TITLE, title);
        intent.putExtra(H5Container.EXTRA_PAGE_NAME, pageName);
        intent.putExtra(H5Container.EXTRA_HIDE_NAV_BAR, hideNavBar);
        intent.putExtra(H5Container.EXTRA_SHOW_LOADING, showLoading);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
