package ctrip.foundation.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import ctrip.foundation.FoundationContextHolder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The screen's size and the device's storage and address.
 */
public class DeviceUtil {
    /** The free space external storage must have to hold downloads. */
    private static final long MIN_SDCARD_FREE_BYTES = 10L * 1024 * 1024;

    private static DisplayMetrics metrics() {
        return FoundationContextHolder.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The width of the app's window, which fills the screen. */
    public static int getWindowWidth() {
        return metrics().widthPixels;
    }

    public static int getPixelFromDip(float dip) {
        return (int) (dip * metrics().density + 0.5f);
    }

    /** The pixels of a whole number of density-independent pixels. */
    public static int getPixelFromDip(int dip) {
        return getPixelFromDip((float) dip);
    }

    /** The pixels of dip density-independent pixels on a screen of these metrics. */
    public static int getPixelFromDip(DisplayMetrics displayMetrics, int dip) {
        return (int) (dip * displayMetrics.density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Whether external storage is mounted with room for downloads. */
    public static boolean isSDCardAvailaleSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() > MIN_SDCARD_FREE_BYTES;
    }

    /** The first IPv4 address that is not loopback, or "" when there is none. */
    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("DeviceUtil", e);
        }
        return "";
    }

    /** Whether the phone has no SIM card in it. */
    public static boolean isNoHaveSIM() {
        TelephonyManager manager = (TelephonyManager) FoundationContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null || manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
    }

    /** The device's Android ID, or "" when it has none. */
    public static String getAndroidID() {
        String id = Settings.Secure.getString(FoundationContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The system's HTTP user agent, or one made like it from the device's build. */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.length() == 0) {
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")";
        }
        return agent;
    }

    /** The height of the app's window, which fills the screen. */
    public static int getWindowHeight() {
        return metrics().heightPixels;
    }
}
