/*
 * Supplies dispatch settings as a process-wide singleton. Each getter reads its value from the
 * shared DispatcherContext configuration store on every call, so changes written there take effect
 * on the next read. When no host or IP list is configured, the getters choose a built-in default
 * based on whether the agent's current environment is production. Numeric getters pass fixed
 * defaults to the store. The setters and updateConfig write back into the same store.
 */
package com.ctrip.ubt.config;

import android.text.TextUtils;

import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.UBTPriorityType;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class DispatchConfig {

    /**
     * Returned when no TCP host can be chosen, so callers always get a non-null string instead of
     * null.
     */
    private static final String EMPTY_HOST = "";

    /**
     * Comma-separated host:port entries that getIpList falls back to in production; TEST_IP_LIST
     * below serves every other environment.
     */
    private static final String PRD_IP_LIST = "203.0.113.1:80,203.0.113.2:80,203.0.113.3:80,203.0.113.4:80,203.0.113.5:80";
    private static final String TEST_IP_LIST = "10.2.47.219:8080,10.2.43.106:8080,10.2.43.0:8080";

    private static final String PRD_TCP_HOST = "mobile-collector.example";
    private static final String TCP_HOST_IPV6_DEFAULT = "mobile-collector-ipv6.example";
    // ipv6 host for non-production environments, used when no host is configured
    private static final String TCP_HOST_IPV6_FALLBACK = "mobile-collector-ipv6.example";

    /**
     * Only read by getDebugInfo, where it is printed in brackets after the vid.
     */
    private int versionCode = 0;

    public static DispatchConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // all ips using for message dispatch
    public ArrayDeque<String> getIpList() {
        String ips = DispatcherContext.getInstance().getConfigString("IP_LIST","");
        // An absent or empty IP_LIST key falls back to the list built into the code for the
        // current environment.
        if(TextUtils.isEmpty(ips)) {
            ips = (Environment.PRD == UBTMobileAgent.getInstance().getCurrentEnv()) ? PRD_IP_LIST : TEST_IP_LIST;
        }
        String[] split = ips.split(",");
        // Duplicates collapse here, so "a:80,b:80,a:80" yields two entries.
        HashSet<String> hs = new HashSet<String>(Arrays.asList(split));
        // The capacity allows one spare slot. The queue order follows HashSet iteration rather
        // than the order of the configured string.
        ArrayDeque<String> ipQueue = new ArrayDeque<String>(hs.size()+1);
        ipQueue.addAll(hs);
        return ipQueue;
    }

    // tcp host name
    public String getTcpHost() {
        String tcpHots = DispatcherContext.getInstance().getConfigString("TCP_HOST","");
        if(TextUtils.isEmpty(tcpHots)) {
            // Outside production, with no TCP_HOST configured, this leaves the empty host.
            tcpHots = (Environment.PRD == UBTMobileAgent.getInstance().getCurrentEnv()) ? PRD_TCP_HOST : EMPTY_HOST;
        }
        // Normalises any empty result to EMPTY_HOST.
        return TextUtils.isEmpty(tcpHots)?  EMPTY_HOST : tcpHots;
    }

    // ipv6 tcp host name
    public String getTcpHostIpv6() {
        String tcpHostIpv6 = DispatcherContext.getInstance().getConfigString("TCP_HOST_IPV6", "");
        if (TextUtils.isEmpty(tcpHostIpv6)) {
            // Non-production environments fall back to TCP_HOST_IPV6_FALLBACK.
            tcpHostIpv6 = (Environment.PRD == UBTMobileAgent.getInstance().getCurrentEnv()) ? TCP_HOST_IPV6_DEFAULT : TCP_HOST_IPV6_FALLBACK;
        }
        return TextUtils.isEmpty(tcpHostIpv6) ? EMPTY_HOST : tcpHostIpv6;
    }

    // dispatch time frequency
    public int getDispatchPeriod(UBTPriorityType type) {

        // A type that matches neither case returns this 0.
        int dispatchPeriod = 0;
        switch (type)
        {
            case NORMAL:
               dispatchPeriod = DispatcherContext.getInstance().getConfigInt("DISPATCH_PERIOD", 10000);
                break;
            case REALTIME:
                dispatchPeriod = DispatcherContext.getInstance().getConfigInt("DISPATCH_PERIOD_REALTIME", 200);
                break;
        }

        return dispatchPeriod;
    }

    public void setDispatchPeriod(int dispatchPeriod, UBTPriorityType type) {
        // Zero or negative periods are ignored. A positive one is stored as a decimal string, for
        // example 5000 becomes "5000", which getDispatchPeriod later reads back through
        // getConfigInt.
        if(dispatchPeriod > 0) {
            switch (type)
            {
                case NORMAL:
                    DispatcherContext.getInstance().updateConfig("DISPATCH_PERIOD", dispatchPeriod+"");
                    break;
                case REALTIME:
                    DispatcherContext.getInstance().updateConfig("DISPATCH_PERIOD_REALTIME", dispatchPeriod+"");
                    break;
            }

        }
    }

    public boolean isEnabled() {
        return true;
    }

    // dispatch de-queue size
    public int getDequeueSize() {
        return DispatcherContext.getInstance().getConfigInt("DISPATCH_DEQUEUE_SIZE", 400);
    }

    // dispatch packet max length
    public int getPacketMaxLength() {
        // The default packet limit is 409600, that is 400 × 1024.
        return DispatcherContext.getInstance().getConfigInt("DISPATCH_PACKET_MAX_LENGTH",
                409600);
    }

    // user action info max length
    public int getUserMaxLength() {
        return DispatcherContext.getInstance().getConfigInt("USER_MAX_LENGTH",
                20480);
    }

    // disabled message type
    public String getExcludeTypes() {
        return DispatcherContext.getInstance().getConfigString("DISPATCH_EXCLUDE_TYPES", "");
    }

    public boolean isTypeExcluded(String type) {
        return false;
    }

    public int getQueueMaxMessageSize(){
        return DispatcherContext.getInstance().getConfigInt("QUEUE_MAX_MESSAGE_SIZE", 8000);
    }

    public int getQueueMaxFileSize(){
        // The default is 10485760 bytes (10 × 1024 × 1024). MessageStorage.isStorageFull divides
        // it by 1024, giving a threshold of 10240.
        return DispatcherContext.getInstance().getConfigInt("QUEUE_MAX_FILE_SIZE", 10485760);
    }

    public Map getDebugInfo(){
        Map debugInfo = new HashMap();
        // The vid is formatted as "vid (versionCode)", for example "abc (0)".
        debugInfo.put("vid",String.format("%s (%s)", UBTMobileAgent.getInstance().getVid(), versionCode));
        // Config entries are copied after the vid, so a config key named "vid" would replace the
        // formatted value.
        debugInfo.putAll(DispatcherContext.getInstance().getAllConfig());
        return debugInfo;
    }

    private void init() {
    }

    public void updateConfig(Map<String, String> a){
        // A null or empty map is ignored, so the store is never called with nothing to merge.
        if(a == null || a.isEmpty()) return;
        DispatcherContext.getInstance().updateConfig(a);
    }

    /**
     * The JVM initialises this holder class only on the first getInstance call, and runs that
     * initialisation exactly once, so one instance is created lazily without explicit locking.
     */
    private static class InstanceHolder{
        private final static DispatchConfig INSTANCE = new DispatchConfig();
    }
}
