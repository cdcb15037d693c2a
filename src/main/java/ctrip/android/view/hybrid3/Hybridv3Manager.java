package ctrip.android.view.hybrid3;

import ctrip.foundation.util.LogUtil;

/**
 * Opens Hybrid v3 pages. This app has no Hybrid v3 packages: no URL is one of theirs, and every
 * page opens in the H5 container.
 */
public class Hybridv3Manager {
    private static final Hybridv3Manager instance = new Hybridv3Manager();

    public static Hybridv3Manager getInstance() {
        return instance;
    }

    /** Whether a Hybrid v3 package serves the URL: never in this app. */
    public boolean isSupportHybrid3(String url) {
        return false;
    }

    /** Opens the URL's Hybrid v3 page; none is served, so nothing opens. */
    public void handlePath(String url) {
        LogUtil.d("Hybridv3Manager", "no Hybrid v3 page for " + url);
    }
}
