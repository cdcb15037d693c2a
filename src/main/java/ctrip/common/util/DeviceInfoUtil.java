package ctrip.common.util;

import android.os.Build;

import ctrip.foundation.FoundationContextHolder;

/**
 * What the device is, as the app reports it to its servers.
 */
public class DeviceInfoUtil {

    /** The Android release, such as "15". */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The device's model name. */
    public static String getPhoneType() {
        return Build.MODEL;
    }

    /** The pixels that this many dips take on the screen, unrounded. */
    public static float dipToPx(float dip) {
        return dip * FoundationContextHolder.getContext().getResources().getDisplayMetrics().density;
    }
}
