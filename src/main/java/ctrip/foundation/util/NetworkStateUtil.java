/*
 * Reads the active network from ConnectivityManager and maps it to a name, where "None" means
 * absent or not connected. checkNetworkState and the listeners both derive their state from that
 * name. One receiver for connectivity broadcasts is registered lazily on the first listener add
 * and is shared by all listeners, which sit in a copy-on-write list, and it re-reads the name on
 * each change.
 */
package ctrip.foundation.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import ctrip.foundation.FoundationContextHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The kind of network the device is on.
 */
public class NetworkStateUtil {

    /** "WIFI", "2G", "3G", "4G", "Unknown", or "None" when there is no network. */
    public static String getNetworkTypeInfo() {
        ConnectivityManager manager = (ConnectivityManager) FoundationContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager gives a null info, so it also yields "None".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected, such as one still connecting, also counts as
        // "None".
        if (info == null || !info.isConnected()) {
            return "None";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any type other than Wi-Fi is sorted by its subtype. A subtype not listed here, such as
        // NETWORK_TYPE_HSPAP or NETWORK_TYPE_NR, gives "Unknown".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "Unknown";
        }
    }

    public static boolean checkNetworkState() {
        // Only "None" counts as offline, so an "Unknown" network is reported as connected.
        return !"None".equals(getNetworkTypeInfo());
    }

    /**
     * Hears each change of the network: its type name (as getNetworkTypeInfo gives it) and whether
     * it is connected.
     */
    public interface CTNetworkChangeListener {
        void onChange(String netWorkName, boolean isConnected);
    }

    /**
     * Copy-on-write lets onReceive iterate while another thread adds a listener. A listener added
     * twice is called twice.
     */
    private static final List<CTNetworkChangeListener> listeners = new CopyOnWriteArrayList<>();
    private static BroadcastReceiver connectivityReceiver;

    /**
     * Listeners hear changes from now on, on the main thread; the state at the time of adding is
     * not reported.
     */
    public static synchronized void addNetworkChangeListener(CTNetworkChangeListener listener) {
        listeners.add(listener);
        // Only the first add registers the receiver; later adds just join the list.
        if (connectivityReceiver == null) {
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Registering for CONNECTIVITY_ACTION delivers the current sticky broadcast at
                    // once. Skipping it is why the state at the time of adding goes unreported.
                    if (isInitialStickyBroadcast()) {
                        return;
                    }
                    String name = getNetworkTypeInfo();
                    // The connected flag comes from the re-read name, not from the intent's
                    // extras.
                    boolean connected = !"None".equals(name);
                    for (CTNetworkChangeListener each : listeners) {
                        each.onChange(name, connected);
                    }
                }
            };
            FoundationContextHolder.getContext().registerReceiver(connectivityReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
