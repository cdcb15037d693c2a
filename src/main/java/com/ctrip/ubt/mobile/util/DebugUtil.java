package com.ctrip.ubt.mobile.util;

import com.ctrip.ubt.mobile.common.DispatcherContext;

/**
 * Developer settings of the agent, in its config: the collector "ip:port" that a developer set
 * (TCP_DEBUG_IP), and whether the device is on the company's IPv6 test Wi-Fi (IPV6_WIFI).
 */
public class DebugUtil {

    /** The collector a developer set; "" when none. */
    public static String getTCPDebugIP() {
        return DispatcherContext.getInstance().getConfigString("TCP_DEBUG_IP", "");
    }

    public static boolean isCtripIpV6Wifi() {
        return Boolean.parseBoolean(DispatcherContext.getInstance().getConfigString("IPV6_WIFI", "false"));
    }
}
