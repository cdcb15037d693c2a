/*
 * Records marketing wake-ups, where the app is opened from an external link, alongside the
 * install's channel info, and reports how long the landing page took. The singleton's constructor
 * loads channel data, restores the last saved wake-up from SharedPreferences and builds extValue.
 * recordWakeUpWithType replaces and persists the wake-up fields only when both alliance id and sid
 * are given, and it always starts a tracking window. reportPerformance sends one monitor metric
 * per window and then closes it, and toJson exposes the channel and wake-up data.
 */
package ctrip.common.wakeup;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.common.log.ActionLogger;
import ctrip.common.util.ChannelUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 营销唤醒数据的记录
 */
public class WakeUpManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile WakeUpManager instance = null;
    public static long launchTime = 0;

    /**
     * Base for the reported wakeTime; while it is 0, wakeTime comes out as seconds since the
     * epoch.
     */
    public static long wakeUpTime = 0;

    public static WakeUpManager getInstance() {
        if (instance == null) {
            synchronized (WakeUpManager.class) {
                if (instance == null) {
                    instance = new WakeUpManager();
                }
            }
        }
        return instance;
    }

    private WakeUpInfo wakeUpInfo;
    private long startTime;
    /**
     * Set by recordWakeUpWithType and cleared by reportPerformance, so each wake-up produces at
     * most one performance report.
     */
    private boolean tracking = false;

    private WakeUpManager() {
        init();
    }

    /**
     * wakeUpInfo must exist before loadWakeUpData fills it, and buildExtValue runs last so
     * extValue holds the restored guid and url.
     */
    private void init() {
        ChannelUtil.ChannelInfo info = ChannelUtil.getChannelInfo(FoundationContextHolder.getContext());
        wakeUpInfo = new WakeUpInfo();
        wakeUpInfo.allianceId = info.allianceId;
        wakeUpInfo.ouid = info.ouId;
        wakeUpInfo.sid = info.sid;
        wakeUpInfo.sourceId = info.sourceId;
        loadWakeUpData();
        buildExtValue();
    }

    /**
     * 上报指标 o_landing_page_performance, 度量值为自记录唤醒起的耗时, 单位: 秒<br/>
     * 针对每次唤醒, 只上报一次
     *
     * @param buType  业务码
     * @param pageUrl 页面标识, 上报为pageCode
     * @param params  额外上报字段
     */
    public void reportPerformance(String buType, String pageUrl, Map<String, String> params) {
        // Without a recorded wake-up since the last report, nothing is sent.
        if (!tracking) {
            return;
        }
        try {
            HashMap map = new HashMap();
            if (params != null) {
                map.putAll(params);
            }
            map.put("buType", buType);
            map.put("pageCode", pageUrl);
            map.putAll(wakeUpParams());
            map.put("url", wakeUpInfo.url);
            map.put("wakeType", wakeUpInfo.wakeType);
            // Both durations are in seconds: if wakeUpTime is 1500 ms before now, wakeTime is 1.5,
            // and if startTime is 2500 ms before now, the metric value is 2.5.
            map.put("wakeTime", (double) (System.currentTimeMillis() - wakeUpTime) / 1000.0);
            LogUtil.logMonitor("o_landing_page_performance", (double) (System.currentTimeMillis() - startTime) / 1000.0, map);
        } catch (Exception ignore) {
        }
        // Cleared even when building or logging the metric throws, so a failed report is not
        // retried.
        tracking = false;
    }

    /**
     * 获取渠道及唤醒数据的JSON
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("allianceid", wakeUpInfo.allianceId);
            jsonObject.put("ouid", wakeUpInfo.ouid);
            jsonObject.put("sid", wakeUpInfo.sid);
            jsonObject.put("sourceid", wakeUpInfo.sourceId);
            jsonObject.put("awake_allianceid", wakeUpInfo.awakeAllianceId);
            jsonObject.put("awake_sid", wakeUpInfo.awakeSid);
            jsonObject.put("awake_ouid", wakeUpInfo.awakeOuid);
            jsonObject.put("awake_sourceid", wakeUpInfo.awakeSourceId);
            jsonObject.put("awake_time", wakeUpInfo.awakeTime);
            jsonObject.put("ext_value", wakeUpInfo.extValue);
            // Logs an action with the wake-up fields on every call; the method returns null when
            // building the JSON fails.
            ActionLogger.logAction("o_getWakeUpJsonData", (Object) wakeUpParams());
            return jsonObject;
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * 记录外部URL唤醒信息
     */
    public void recordWakeUp(String awakeAllianceId, String awakeOuid, String awakeSid, String guid, String url) {
        recordWakeUpWithType(awakeAllianceId, awakeOuid, awakeSid, guid, url, "schema");
    }

    public void recordWakeUpWithType(String awakeAllianceId, String awakeOuid, String awakeSid, String guid, String url, String type) {
        // The url is replaced in memory even when the ids are missing, but only a complete wake-up
        // is saved and rebuilds extValue.
        wakeUpInfo.url = url;
        if (!StringUtil.isEmpty(awakeAllianceId) && !StringUtil.isEmpty(awakeSid)) {
            wakeUpInfo.awakeAllianceId = awakeAllianceId;
            wakeUpInfo.awakeOuid = awakeOuid;
            wakeUpInfo.awakeSid = awakeSid;
            // A new wake-up never carries a source id, so any earlier one is wiped.
            wakeUpInfo.awakeSourceId = "";
            wakeUpInfo.awakeTime = System.currentTimeMillis() + "";
            wakeUpInfo.awakeGuid = guid;
            wakeUpInfo.wakeType = type;
            buildExtValue();
            saveWakeUpData();
        }
        // The tracking window starts on every call, complete ids or not.
        startTime = System.currentTimeMillis();
        tracking = true;
    }

    private static final String PREFS_NAME = "market_wakeup_data";
    private static final String PREFS_KEY = "market_wakeup_key";

    /**
     * wakeType and extValue are not saved, so after a restart wakeType is back to "schema" and
     * extValue is rebuilt from the restored guid and url.
     */
    private void saveWakeUpData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("awake_allianceid", wakeUpInfo.awakeAllianceId);
            jsonObject.put("awake_sid", wakeUpInfo.awakeSid);
            jsonObject.put("awake_ouid", wakeUpInfo.awakeOuid);
            jsonObject.put("awake_sourceid", wakeUpInfo.awakeSourceId);
            jsonObject.put("awake_time", wakeUpInfo.awakeTime);
            jsonObject.put("awake_guid", wakeUpInfo.awakeGuid);
            jsonObject.put("awake_url", wakeUpInfo.url);

            SharedPreferences preferences = FoundationContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            preferences.edit().putString(PREFS_KEY, jsonObject.toString()).commit();
        } catch (Exception ignore) {
        }
    }

    private void loadWakeUpData() {
        String json = FoundationContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY, "");
        // An empty default means nothing was saved; malformed JSON is ignored, and optString fills
        // any missing key with an empty string.
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                wakeUpInfo.awakeAllianceId = jsonObject.optString("awake_allianceid", "");
                wakeUpInfo.awakeSid = jsonObject.optString("awake_sid", "");
                wakeUpInfo.awakeOuid = jsonObject.optString("awake_ouid", "");
                wakeUpInfo.awakeSourceId = jsonObject.optString("awake_sourceid", "");
                wakeUpInfo.awakeTime = jsonObject.optString("awake_time", "");
                wakeUpInfo.awakeGuid = jsonObject.optString("awake_guid", "");
                wakeUpInfo.url = jsonObject.optString("awake_url", "");
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * extValue is the JSON text of the wake-up guid, the url and the current client id; if
     * building it fails, the previous value stays.
     */
    private void buildExtValue() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("guid", wakeUpInfo.awakeGuid);
            jsonObject.put("url", wakeUpInfo.url);
            jsonObject.put("clientId", ClientID.getClientID());
            wakeUpInfo.extValue = jsonObject.toString();
        } catch (Exception ignore) {
        }
    }


    /**
     * Flat map of the wake-up fields used both for the performance metric and for the toJson
     * action log.
     */
    private HashMap wakeUpParams() {
        HashMap map = new HashMap();
        map.put("awake_allianceid", wakeUpInfo.awakeAllianceId);
        map.put("awake_sid", wakeUpInfo.awakeSid);
        map.put("awake_ouid", wakeUpInfo.awakeOuid);
        map.put("awake_sourceid", wakeUpInfo.awakeSourceId);
        map.put("awake_time", wakeUpInfo.awakeTime);
        map.put("awake_guid", wakeUpInfo.awakeGuid);
        map.put("awake_url", wakeUpInfo.url);
        return map;
    }

    /**
     * The first four fields come from the channel info at startup; the awake fields describe the
     * last recorded wake-up, and extValue is derived from them.
     */
    public static class WakeUpInfo {
        /**
         * 联盟id
         */
        public String allianceId = "";
        /**
         * 站点id
         */
        public String sid = "";
        /**
         * 引流联盟id
         */
        public String ouid = "";
        /**
         * 引流渠道id
         */
        public String sourceId = "";

        /**
         * 唤醒的联盟id
         */
        public String awakeAllianceId = "";
        /**
         * 唤醒的站点id
         */
        public String awakeSid = "";
        /**
         * 唤醒的引流联盟id
         */
        public String awakeOuid = "";
        /**
         * 唤醒的引流渠道id
         */
        public String awakeSourceId = "";
        /**
         * 唤醒的时间(时间戳:ms)
         */
        public String awakeTime = "";
        /**
         * 唤醒的guid
         */
        public String awakeGuid = "";
        /**
         * 唤醒的URL
         */
        public String url = "";
        /**
         * 拓展字段值
         */
        public String extValue = "";
        /**
         * Matches the type recordWakeUp passes, so data restored from storage reads as a link
         * wake-up.
         */
        public String wakeType = "schema";
    }
}
