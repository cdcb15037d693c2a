/*
 * Delivers fresh server lists. preferFlag 2 means oversea, 1 means global, and 0 means unset.
 */
package ctrip.business.ipstrategy;

import java.util.List;

public interface ServerIpCallback {
    void onServerIpsReceived(int preferFlag, List<String> globalIp,List<String> overseaIp,List<String> defaultGlobal,List<String> defaultOversea);
}
