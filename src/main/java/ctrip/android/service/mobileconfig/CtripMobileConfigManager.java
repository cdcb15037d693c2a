package ctrip.android.service.mobileconfig;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SotpClient;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's remote configs, by category. They are ready once the server has answered; callbacks
 * run on the main thread.
 */
public class CtripMobileConfigManager {

    /**
     * One category's config; configContent is JSON text.
     */
    public static class CtripMobileConfigModel {
        public String categoryName = "";
        public String configContent = "";

        /** configContent as a JSON object, or null when it is not one. */
        public JSONObject configJSON() {
            try {
                return new JSONObject(configContent);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    public interface CtripMobileConfigCallBack {
        void mobileConfigCallback(boolean success);
    }

    public interface AsyncCtripMobileConfigCallBack {
        void getCtripMobileConfigModel(CtripMobileConfigModel model);
    }

    private static final Map<String, CtripMobileConfigModel> configs = new ConcurrentHashMap<>();
    private static final List<Waiting> waiting = new ArrayList<>();
    private static boolean ready;

    /**
     * Fetches the configs; they replace the ones held, and every waiting callback hears its
     * category. callback hears whether the fetch worked.
     */
    public static void sendGetMobileConfigs(final CtripMobileConfigCallBack callback) {
        MobileConfigRequest request = new MobileConfigRequest();
        request.appId = AppInfoConfig.getAppId();
        request.clientId = ClientID.getClientID();
        request.appVersion = AppInfoConfig.getAppVersionName();
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance(request, CommEncodingType.Json, MobileConfigResponse.class);
        SotpClient.getInstance().sendRequest(entity, new SotpClient.ResponseCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SotpClient.SotpError error) {
                if (error != null) {
                    LogUtil.e("CtripMobileConfigManager", "mobile configs not fetched: " + error);
                    callback.mobileConfigCallback(false);
                    return;
                }
                Map<String, CtripMobileConfigModel> fresh = new ConcurrentHashMap<>();
                for (CtripMobileConfigModel model : ((MobileConfigResponse) response.getResponseBean()).configs) {
                    fresh.put(model.categoryName, model);
                }
                configs.putAll(fresh);
                configs.keySet().retainAll(fresh.keySet());
                List<Waiting> toCall;
                synchronized (CtripMobileConfigManager.class) {
                    ready = true;
                    toCall = new ArrayList<>(waiting);
                    for (Waiting each : toCall) {
                        if (!each.everyUpdate) {
                            waiting.remove(each);
                        }
                    }
                }
                for (Waiting each : toCall) {
                    each.callback.getCtripMobileConfigModel(configs.get(each.category));
                }
                callback.mobileConfigCallback(true);
            }
        });
    }

    /** The category's config as last fetched, or null when there is none. */
    public static CtripMobileConfigModel getMobileConfigModelByCategory(String category) {
        return configs.get(category);
    }

    /**
     * callback hears the category's config (null when there is none) once the configs are ready:
     * at once when they already are. With everyUpdate it also hears each later fetch.
     */
    public static void getMobileConfigModelByCategoryWhenReady(String category, AsyncCtripMobileConfigCallBack callback, boolean everyUpdate) {
        boolean callNow;
        synchronized (CtripMobileConfigManager.class) {
            callNow = ready;
            if (!ready || everyUpdate) {
                waiting.add(new Waiting(category, callback, everyUpdate));
            }
        }
        if (callNow) {
            callback.getCtripMobileConfigModel(configs.get(category));
        }
    }

    private static class Waiting {
        final String category;
        final AsyncCtripMobileConfigCallBack callback;
        final boolean everyUpdate;

        Waiting(String category, AsyncCtripMobileConfigCallBack callback, boolean everyUpdate) {
            this.category = category;
            this.callback = callback;
            this.everyUpdate = everyUpdate;
        }
    }
}
