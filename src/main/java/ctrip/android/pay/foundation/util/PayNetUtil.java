package ctrip.android.pay.foundation.util;

import android.content.Context;

import ctrip.foundation.util.NetworkStateUtil;

/**
 * The device's network as pay requests report it for statistics.
 */
public class PayNetUtil {

    /** The kind of network the device is on ("WIFI", "4G", ...). */
    public static String getNetWorkDes(Context context) {
        return NetworkStateUtil.getNetworkTypeInfo();
    }
}
