/*
 * Maps a host to an acceleration provider name, returned as a (host, provider) pair. The oversea
 * host always maps to akamai, other hosts are looked up in the switch provider's map, and null
 * means no acceleration.
 */
package ctrip.business.ipstrategy;

import android.text.TextUtils;
import android.util.Pair;

import ctrip.business.comm.CommConfig;

import java.util.Map;

public class AccelerationResolver {

    public static Pair<String, String> resolveAcceleration(String hostName) {

        if (OverseaHosts.isOverseaHost(hostName)) {
            return new Pair<>(hostName, "akamai");
        }

        if (CommConfig.getInstance().getSOTPSwitchProvider() != null) {
            Map<String,String> accelerationInfo = CommConfig.getInstance().getSOTPSwitchProvider().getAcceletationInfo();
            if (accelerationInfo != null && accelerationInfo.containsKey(hostName)) {
                String domainName = accelerationInfo.get(hostName);
                // A key that is present but has an empty value counts as no entry, so the method
                // falls through to null.
                if (!TextUtils.isEmpty(domainName)) {
                    return new Pair<>(hostName, domainName);
                }
            }
        }

        return null;
    }
}
