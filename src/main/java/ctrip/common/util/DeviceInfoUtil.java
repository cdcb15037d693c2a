package ctrip.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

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

    /**
     * The device as the H5 pages are told it: "mac", "IMEI" and "OS". Since Android 10 apps read
     * neither the MAC address nor the IMEI, so both are empty.
     */
    public static JSONObject getDeviceInfoJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("mac", "");
            json.put("IMEI", "");
            json.put("OS", "Android");
        } catch (JSONException e) {
            return json;
        }
        return json;
    }

    /** The device as a page's Business_a.getDeviceInfo gets it: getDeviceInfoJson's fields with the model and OS version. */
    public static JSONObject getDeviceInfo() {
        JSONObject json = getDeviceInfoJson();
        try {
            json.put("model", getPhoneType());
            json.put("osVersion", getOSVersion());
        } catch (JSONException e) {
            return json;
        }
        return json;
    }

    /** The pixels of dip density-independent pixels on a screen of these metrics. */
    public static int getPixelFromDip(DisplayMetrics displayMetrics, int dip) {
        return DeviceUtil.getPixelFromDip(displayMetrics, dip);
    }

    /** The pixels of a fractional dip count on a screen of these metrics, rounded. */
    public static int getPixelFromDip(DisplayMetrics displayMetrics, float dip) {
        return (int) (dip * displayMetrics.density + 0.5f);
    }

    /** The pixels that this many dips take on the screen, unrounded. */
    public static float dipToPx(float dip) {
        return dip * FoundationContextHolder.getContext().getResources().getDisplayMetrics().density;
    }

    /** The whole pixels of dip density-independent pixels. */
    public static int getPixelFromDip(float dip) {
        return DeviceUtil.getPixelFromDip(dip);
    }

    /** The same as getPixelFromDip. */
    public static int dipToPixel(float dip) {
        return DeviceUtil.getPixelFromDip(dip);
    }

    /** The same as getPixelFromDip. */
    public static int dpToPx(float dip) {
        return DeviceUtil.getPixelFromDip(dip);
    }

    /** The device's Android API level. */
    public static int getSystemAPI() {
        return Build.VERSION.SDK_INT;
    }

    /** As dipToPx: the pixels that this many dips take on a screen of those metrics. */
    public static int dpToPxWithMetrics(DisplayMetrics metrics, int dip) {
        return dipToPx(metrics, dip);
    }
}
