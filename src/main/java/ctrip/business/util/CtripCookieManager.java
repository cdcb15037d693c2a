/*
 * Wraps the platform CookieManager behind a lazily created singleton. Its constructor first
 * creates the CookieSyncManager instance that syncCookie uses on versions before Lollipop.
 * setCookie and syncCookie print and swallow any exception.
 */
package ctrip.business.util;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import ctrip.foundation.FoundationContextHolder;

/**
 * Cookie管理类
 */

public class CtripCookieManager {
    private static CtripCookieManager instance;

    private CtripCookieManager() {
        CookieSyncManager.createInstance(FoundationContextHolder.getContext());
    }

    public synchronized static CtripCookieManager instance() {
        if (instance == null) {
            instance = new CtripCookieManager();
        }
        return instance;
    }

    public void setCookie(String url, String value) {
        try {
            CookieManager.getInstance().setCookie(url, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void syncCookie() {
        try {
            // Lollipop and later persist cookies with CookieManager.flush; earlier versions use
            // CookieSyncManager.sync.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearCookie() {
        // Unlike setCookie and syncCookie, this call has no try/catch, so its exceptions reach the
        // caller.
        CookieManager.getInstance().removeAllCookie();
        CtripCookieManager.instance().syncCookie();
    }

}
