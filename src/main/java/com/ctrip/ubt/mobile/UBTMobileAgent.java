package com.ctrip.ubt.mobile;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The UBT (user behaviour tracking) agent: the events, hybrid page views and UBT links that the pages
 * hand it become UBT records (LogUtil's), each page view under its own id.
 */
public class UBTMobileAgent {
    private static final UBTMobileAgent INSTANCE = new UBTMobileAgent();

    public static UBTMobileAgent getInstance() {
        return INSTANCE;
    }

    /** The agent's global info, which every record carries: the visitor id (the client ID). */
    public Map<String, String> getGlobalInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("vid", ClientID.getClientID());
        return info;
    }

    /** A user event, e.g. ("click_x", "control", "click", extra). */
    public void sendEvent(String name, String type, String action, Map<String, ?> extra) {
        Map<String, Object> record = new HashMap<>();
        if (extra != null) {
            record.putAll(extra);
        }
        record.put("type", type);
        record.put("action", action);
        LogUtil.logTrace(name, record);
    }

    /** A trace: its data is a map, or one value. */
    public void trace(String name, Object data) {
        Map<String, Object> record = new HashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                record.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            record.put("data", data);
        }
        LogUtil.logTrace(name, record);
    }

    public void sendMetric(String name, Number value, Map<String, ?> extra) {
        LogUtil.logMetric(name, value, extra);
    }

    public void trackMonitor(String name, Number value, Map<String, ?> extra) {
        LogUtil.logMonitor(name, value, extra);
    }

    /** A hybrid page starts: its view is recorded, and its meta information (JSON) goes back to the page. */
    public String startHybridPage(String pageId) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("pageId", pageId);
            meta.put("pvId", UUID.randomUUID().toString());
        } catch (JSONException e) {
            LogUtil.e("UBTMobileAgent", e);
        }
        Map<String, Object> record = new HashMap<>();
        record.put("meta", meta.toString());
        LogUtil.logTrace("hybrid_page_start", record);
        return meta.toString();
    }

    /** A UBT link (from a scanned code) that the agent is handed. */
    public void processURL(String url) {
        Map<String, Object> record = new HashMap<>();
        record.put("url", url);
        LogUtil.logTrace("ubt_process_url", record);
    }
}
