/*
 * Holds the oversea gateway host and a process-wide force-oversea switch, decides whether akamai
 * acceleration is on, and resolves a host to an IP on a background thread. Forcing oversea turns
 * akamai on whatever the switch provider says.
 */
package ctrip.business.ipstrategy;

import android.text.TextUtils;

import ctrip.business.comm.CommConfig;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class OverseaHosts {

    public static final String OVERSEA_HOST = "oversea-gateway.example";
    /**
     * 强制只走oversea
     */
    private static boolean forceOversea = false;


    public static boolean isOverseaHost(String host) {
        return StringUtil.equalsIgnoreCase(host, OVERSEA_HOST);
    }



    public static void setForceOversea(boolean isForceOversea) {
        forceOversea = isForceOversea;
    }

    public static boolean isForceOversea() {
        return forceOversea;
    }


    public static boolean isAkamaiEnabled() {
        // Forcing oversea returns before the provider check. Otherwise the provider and
        // akamaiConfig must both exist and enabled must be true.
        if (forceOversea) return true;

        return null != CommConfig.getInstance().getSOTPSwitchProvider() && CommConfig.getInstance().getSOTPSwitchProvider().akamaiConfig() != null
                && CommConfig.getInstance().getSOTPSwitchProvider().akamaiConfig().enabled;
    }


    /**
     * A null callback means no lookup at all. The callback runs on the background thread with the
     * first resolved address, or with an empty ip and "empty ip" as the message. Because ip stays
     * empty after an exception, the exception's message is replaced by that text too.
     */
    public static void resolveHostAsync(final String host, final ResolveCallback callback) {
        if (callback == null) return;
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                String ip = "";
                String errorMsg = "";

                try {
                    String[] ips = resolveAllAddresses(host);
                    if (ips != null && ips.length > 0) {
                        ip = ips[0];
                    }
                } catch (Exception e) {
                    errorMsg = e.getMessage();
                }

                if (TextUtils.isEmpty(ip)) {
                    errorMsg = "empty ip";
                }

                callback.onResolved(ip, errorMsg);
            }

        });
    }

    /**
     * Returns each address as text, in the order getAllByName gives them, or null when none came
     * back. An unknown host throws UnknownHostException.
     */
    static String[] resolveAllAddresses(String host) throws UnknownHostException {
        String[] ips = null;
        InetAddress[] addresses = InetAddress.getAllByName(host);

        if (addresses != null && addresses.length > 0) {
            ips = new String[addresses.length];
            for (int i = 0; i< addresses.length; i++) {
                ips[i] = addresses[i].getHostAddress();
            }
        }
        return ips;
    }


    public interface ResolveCallback {

        void onResolved(String ip,String errorMsg);
    }


    public static class AkamaiConfig {
        /**
         * 是否开启akamai加速
         */
        public boolean enabled;
        /**
         * akamai的host
         */
        public String host;
    }
}
