/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which no registry here serves. Only the
 * members the app calls. The QQ app is not here, so each share answers as it does without QQ:
 * an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private static final String NOT_INSTALLED = "QQ is not installed";

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(NOT_INSTALLED));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(NOT_INSTALLED));
    }

    public void releaseResource() {
    }
}
