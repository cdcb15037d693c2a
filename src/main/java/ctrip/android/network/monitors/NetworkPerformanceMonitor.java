/*
 * Keeps running success and failure totals for SOTP and for HTTP since the singleton was made.
 * Each report bumps one total, then logs a metric whose value is 1 or 0 with both current totals
 * attached.
 */
package ctrip.android.network.monitors;

import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts how HTTP and SOTP requests end and records each outcome as a metric.
 */
public class NetworkPerformanceMonitor {

    private int sotpSuccess;
    private int sotpFail;
    private int httpSuccess;
    private int httpFail;

    private static class SingletonHolder {
        static final NetworkPerformanceMonitor INSTANCE = new NetworkPerformanceMonitor();
    }

    public static NetworkPerformanceMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Synchronized, so the increment and the totals passed to record belong together. For example,
     * after 3 successes and 1 failure, a failing report logs 0 with success "3" and fail "2".
     */
    public synchronized void reportSOTP(boolean success) {
        if (success) {
            sotpSuccess++;
        } else {
            sotpFail++;
        }
        record("o_network_sotp", success, sotpSuccess, sotpFail);
    }

    public synchronized void reportHTTP(boolean success) {
        if (success) {
            httpSuccess++;
        } else {
            httpFail++;
        }
        record("o_network_http", success, httpSuccess, httpFail);
    }

    private static void record(String key, boolean success, int successCount, int failCount) {
        Map<String, String> extra = new HashMap<>();
        extra.put("success", String.valueOf(successCount));
        extra.put("fail", String.valueOf(failCount));
        LogUtil.logMetric(key, success ? 1 : 0, extra);
    }
}
