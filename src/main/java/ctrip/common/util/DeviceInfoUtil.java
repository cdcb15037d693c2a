package ctrip.common.util;

import android.os.Build;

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
}
