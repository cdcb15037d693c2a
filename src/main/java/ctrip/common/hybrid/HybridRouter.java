package ctrip.common.hybrid;

import android.app.Activity;
import android.content.Context;

import ctrip.android.bus.Bus;
import ctrip.android.view.h5.CtripH5Manager;

/**
 * Opens the app's pages by URL. It is the H5 manager (CtripH5Manager) under the name the plugins and
 * the scheme router use: a CRN page in the CRN container, a web or hybrid package page in the H5
 * container, a ctrip:// link through the link router.
 */
public class HybridRouter {

    /** Opens the URL in the container or router that serves it; false when none does. */
    public static boolean openUrl(Context context, String url, String title) {
        return CtripH5Manager.openUrl(context, url, title);
    }

    /** Opens a page's URL, showing a toast after the tap and a button at the bar's right side when asked. */
    public static boolean openUrl(Context context, String url, String title, boolean isShowToastAfterClicking, boolean isRightSideBtn) {
        return CtripH5Manager.openUrl(context, url, title, isShowToastAfterClicking, isRightSideBtn);
    }

    /** Opens a page's URL of any kind, as openUrl. */
    public static boolean openPageUrl(Context context, String url, String title) {
        return CtripH5Manager.openUrl(context, url, title);
    }

    /** Opens a web page in the H5 container. */
    public static void openWebUrl(Context context, String url, String title) {
        CtripH5Manager.goToH5Container(context, url, title);
    }

    /** Opens a web page in the H5 container, with its title, action and right-side button. */
    public static void openWebPage(Context context, String url, String title, String action, boolean isRightSideBtn) {
        CtripH5Manager.goToH5Container(context, url, title, action, isRightSideBtn);
    }

    /** Opens a web page in the H5 container, with its title. */
    public static void openWebPage(Context context, String url, String title) {
        CtripH5Manager.goToH5Container(context, url, title);
    }

    /** Opens a "ctrip://wireless/h5?path=&page=" link's hybrid page; false when the link names none. */
    public static boolean tryOpenUrl(Activity activity, String url) {
        return CtripH5Manager.goToH5PageContainer(activity, url);
    }

    /** Opens a CRN page's URL in the CRN container. */
    public static void handleCRNURL(Context context, String url, String title) {
        Bus.callData(context, "reactnative/START_CRN_CONTAINER", url);
    }

    /** The URL as the containers take it. */
    public static String processUrl(String url) {
        return CtripH5Manager.urlHandler(url == null ? "" : url.trim());
    }

    /** Opens a hybrid page in the H5 container, with a loading line showing tips (when shown). */
    public static void openHybridPage(Context context, String url, String title, String pageName, boolean hideNavBar,
                                      boolean showLoading, String tips) {
        CtripH5Manager.goToH5Container(context, url, title, pageName, hideNavBar, showLoading, tips);
    }

    /** Opens a hybrid page in the H5 container, with its title. */
    public static void openHybridPage(Context context, String url, String title) {
        CtripH5Manager.goToH5Container(context, url, title);
    }

    /** Opens a web or hybrid page in the H5 container, with its title, page name and bar. */
    public static void openPage(Context context, String url, String title, String pageName, boolean hideNavBar, boolean showLoading) {
        CtripH5Manager.goToH5AdvContainer(context, url, title, pageName, hideNavBar, showLoading);
    }

    /** Opens a CRN page by its URL. */
    public static void openCrnPage(Context context, String url, String title) {
        handleCRNURL(context, url, title);
    }

    /** Opens the online help (customer service) page at the URL. */
    public static boolean openOnlineHelpUrl(Context context, String url, String title) {
        return openUrl(context, url, title);
    }
}
