package ctrip.android.pay.foundation.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads beans out of the JSON that a payment's caller gives.
 */
public class JSONs {

    /** The value under the key as the type, or null when there is none or it does not read as one. */
    public static <T> T parseObject(JSONObject json, String key, Class<T> type) {
        if (json == null || !json.has(key)) {
            return null;
        }
        try {
            return JSON.parseObject(String.valueOf(json.opt(key)), type);
        } catch (Exception e) {
            return null;
        }
    }

    /** The beans of a JSON array text; an empty list when there is none or it does not read. */
    public static <T> ArrayList<T> parseArray(String text, Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        try {
            List<T> parsed = JSON.parseArray(text, type);
            if (parsed != null) {
                list.addAll(parsed);
            }
        } catch (Exception e) {
            PayLogUtil.logExceptionWithTag(e, "o_pay_json_parse_array");
        }
        return list;
    }

    /** The beans of the JSON array under the key. */
    public static <T> ArrayList<T> parseArray(JSONObject json, String key, Class<T> type) {
        return parseArray(json == null ? null : json.optString(key, null), type);
    }
}
