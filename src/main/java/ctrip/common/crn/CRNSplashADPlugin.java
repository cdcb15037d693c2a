/*
 * Exposes a "SplashAD" plugin whose sendGetSplashAD call starts a splash-ad fetch through a new
 * SplashAdManager, ignoring the call's data and never invoking its callback.
 */
package ctrip.common.crn;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.common.splash.SplashAdManager;

/**
 * CRN splash ad plugin class
 */
public class CRNSplashADPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "SplashAD";
    }

    @CRNPluginMethod("sendGetSplashAD")
    public void sendGetSplashAD(Activity activity, String functionName, ReadableMap data, Callback callback) {
        //get splash ad
        SplashAdManager splashAdManager = new SplashAdManager();
        // Nothing is sent back to the caller; whatever the fetch does next happens inside
        // SplashAdManager.
        splashAdManager.fetchStartPageAds();
    }
}
