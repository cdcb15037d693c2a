package ctrip.android.view.h5.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small helpers of the H5 pages.
 */
public class H5Util {

    /** The app's version name, as the pages are told it; "" when the package can't be read. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
