package ctrip.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * What the device is, as the app reports it to its servers.
 */
public class DeviceInfoUtil {

    /** Whether the app of that package is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The pixels that this many dips take on a screen of those metrics, rounded. */
    public static int dipToPx(DisplayMetrics metrics, int dip) {
        return (int) (dip * metrics.density + 0.5f);
    }

    /** The Android release, such as "15". */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The device's model name. */
    public static String getPhoneType() {
        return Build.MODEL;
    }
}
