/*
 * Holds, in one process-wide instance, the AB test experiments the server assigns this client,
 * keyed by experiment code. sendGetABTestModels sends the app ID, stored client ID and app
 * version, and on a reply replaces the held entries. getABTestResultModelByExpCode reads that map
 * and logs an exposure for each hit. Before the first good reply every lookup gives null; after a
 * failed reply the previous set stays.
 */
package ctrip.android.service.abtest;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SotpClient;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The AB test versions the server gives this client, by experiment code.
 */
public class CtripABTestingManager {

    /**
     * One experiment and the version this client is in.
     */
    public static class CtripABTestResultModel {
        public String expCode = "";
        public String expVersion = "";
        public String expDefaultVersion = "";
        public String beginTime = "";
        public String endTime = "";
        public String state = "";
        public String attrs = "";
        public String expResult = "";
    }

    /**
     * A ConcurrentHashMap, so lookups and the reply's rewrite need no lock.
     */
    private final Map<String, CtripABTestResultModel> results = new ConcurrentHashMap<>();

    /**
     * The instance is built on the first getInstance call, and class initialisation runs that only
     * once.
     */
    private static class SingletonHolder {
        static final CtripABTestingManager INSTANCE = new CtripABTestingManager();
    }

    public static CtripABTestingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The experiment this client is in under that code, or null when the server gave none. A
     * found experiment's exposure is logged with the caller's statistics meta.
     */
    public CtripABTestResultModel getABTestResultModelByExpCode(String expCode, Map<String, Object> statisticsMeta) {
        // ConcurrentHashMap.get throws on a null key, so a null code is caught here and gives null
        // with nothing logged.
        CtripABTestResultModel model = expCode == null ? null : results.get(expCode);
        if (model != null) {
            // A new map each call leaves the caller's statisticsMeta unchanged; expCode and
            // expVersion put after it override caller entries of the same name.
            Map<String, Object> exposure = new HashMap<>();
            if (statisticsMeta != null) {
                exposure.putAll(statisticsMeta);
            }
            exposure.put("expCode", model.expCode);
            exposure.put("expVersion", model.expVersion);
            LogUtil.logTrace("o_abtest_expresult", exposure);
        }
        return model;
    }

    /** Fetches this client's AB test versions; they replace the ones held. */
    public void sendGetABTestModels() {
        ABTestRequest request = new ABTestRequest();
        request.appId = AppInfoConfig.getAppId();
        request.clientId = ClientID.getClientID();
        request.appVersion = AppInfoConfig.getAppVersionName();
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance(request, CommEncodingType.Json, ABTestResponse.class);
        SotpClient.getInstance().sendRequest(entity, new SotpClient.ResponseCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SotpClient.SotpError error) {
                if (error != null) {
                    LogUtil.e("CtripABTestingManager", "ab tests not fetched: " + error);
                    return;
                }
                ABTestResponse bean = (ABTestResponse) response.getResponseBean();
                // Built apart first, so the held map is never emptied mid-update and a concurrent
                // lookup finds the old or new entry.
                Map<String, CtripABTestResultModel> fresh = new HashMap<>();
                for (CtripABTestResultModel model : bean.results) {
                    // A code repeated in the reply keeps its later entry.
                    fresh.put(model.expCode, model);
                }
                results.putAll(fresh);
                // Drops codes missing from the reply. Example: held {A, B}, reply {B, C}: putAll
                // gives {A, B, C}, then retainAll gives {B, C}.
                results.keySet().retainAll(fresh.keySet());
                LogUtil.d("CtripABTestingManager", "ab tests: " + results.size());
            }
        });
    }
}
