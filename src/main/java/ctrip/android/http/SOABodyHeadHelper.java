package ctrip.android.http;

import java.util.Map;

import ctrip.foundation.config.AppInfoConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "head" object of a SOA request body: who is asking (system code, app version, source) and
 * any extension fields.
 */
public class SOABodyHeadHelper {

    /**
     * @param extension extra name/value fields, or null for none
     */
    public static JSONObject buildRequestHead(Map<String, String> extension) {
        JSONObject head = new JSONObject();
        try {
            head.put("syscode", AppInfoConfig.getSystemCode());
            head.put("lang", "01");
            head.put("cver", AppInfoConfig.getAppInnerVersionCode());
            head.put("sid", AppInfoConfig.getSourceId());
            JSONArray extensions = new JSONArray();
            if (extension != null) {
                for (Map.Entry<String, String> entry : extension.entrySet()) {
                    JSONObject item = new JSONObject();
                    item.put("name", entry.getKey());
                    item.put("value", entry.getValue());
                    extensions.put(item);
                }
            }
            head.put("extension", extensions);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return head;
    }
}
