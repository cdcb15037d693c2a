package ctrip.common.hybrid;

import android.webkit.SslErrorHandler;

import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.HybridDefaultBusinessConfig;

/**
 * What a web view does when a page's certificate is not trusted: the hybrid business config
 * decides, and without one (or when it leaves it) the load is cancelled.
 */
public class HybridSslHelper {

    public static void handleSslError(SslErrorHandler handler, boolean isCookieError) {
        HybridDefaultBusinessConfig config = HybridConfig.getHybridBusinessConfig();
        if (config == null || !config.handleWebViewSSLError(handler, isCookieError)) {
            handler.cancel();
        }
    }
}
