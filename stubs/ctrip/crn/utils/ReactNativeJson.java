// Stand-in for the CRN container's JSON converter, ctrip.crn.utils.ReactNativeJson. It belongs to
// the React Native container, which can't run on the JVM; the conversions here are real, between
// org.json objects and the bridge maps (stubs/com/facebook/react/bridge).
package ctrip.crn.utils;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class ReactNativeJson {

    /** A bridge map holding the object's entries; nested objects and arrays become maps and arrays. */
    public static WritableNativeMap convertJsonToMap(JSONObject jsonObject) {
        WritableNativeMap map = new WritableNativeMap();
        if (jsonObject == null) {
            return map;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.opt(key);
            if (value instanceof JSONObject) {
                map.putMap(key, convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value == null || value == JSONObject.NULL) {
                map.putNull(key);
            } else {
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    /** The map's entries as a JSON object; null gives an empty object. */
    public static JSONObject convertMapToJson(ReadableMap readableMap) {
        if (readableMap == null) {
            return new JSONObject();
        }
        try {
            // The plain-value form (HashMaps and ArrayLists) wraps into JSON as it is.
            return new JSONObject(JSON.toJSONString(readableMap.toHashMap()));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The map read into an object of the given class by field name; null for a null map. */
    public static <T> T convertToPOJO(ReadableMap readableMap, Class<T> type) {
        if (readableMap == null) {
            return null;
        }
        return JSON.parseObject(JSON.toJSONString(readableMap.toHashMap()), type);
    }

    private static WritableNativeArray convertJsonToArray(JSONArray jsonArray) {
        WritableNativeArray array = new WritableNativeArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.opt(i);
            if (value instanceof JSONObject) {
                array.pushMap(convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                array.pushInt((Integer) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value == null || value == JSONObject.NULL) {
                array.pushNull();
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }
}
