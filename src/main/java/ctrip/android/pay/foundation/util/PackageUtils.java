/*
 * Checks by package name whether the Alipay or Baidu Wallet app is installed, asking the
 * application context's PackageManager; both public checks share isInstalled.
 */
package ctrip.android.pay.foundation.util;

import android.content.pm.PackageManager;

import ctrip.foundation.FoundationContextHolder;

/**
 * Whether the apps of third-party pay are installed on the device.
 */
public class PackageUtils {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String BAIDU_WALLET_PACKAGE = "com.baidu.wallet";

    public static boolean isAlipayLocalInstalled() {
        return isInstalled(ALIPAY_PACKAGE);
    }

    public static boolean getBaiduWalletInstalled() {
        return isInstalled(BAIDU_WALLET_PACKAGE);
    }

    private static boolean isInstalled(String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not on the device, so
        // that exception reads as "not installed"; flags 0 ask for no extra details.
        try {
            return FoundationContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
