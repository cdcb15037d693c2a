package ctrip.foundation.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON helpers.
 */
public class JsonUtils {

    /**
     * A flat JSON object as a map of strings; empty for empty or unreadable text.
     */
    public static Map<String, String> toSimpleMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = JSON.parseObject(json);
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                map.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        } catch (Exception e) {
            LogUtil.e("JsonUtils", "not a JSON object: " + json);
        }
        return map;
    }

    /** The JSON text read into a bean of the class; null for empty or unreadable text. */
    public static <T> T parse(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            LogUtil.e("JsonUtils", "not a " + type.getSimpleName() + ": " + json);
            return null;
        }
    }

    /** The object as JSON text. */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
