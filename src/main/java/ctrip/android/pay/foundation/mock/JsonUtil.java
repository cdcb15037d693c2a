package ctrip.android.pay.foundation.mock;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

/**
 * Maps a JSON object of the baffle server onto a response bean, field by field by name.
 */
public class JsonUtil {
    public static Object jsonObject2Object(JSONObject json, Class<?> beanClass) {
        return JSON.parseObject(json.toString(), beanClass);
    }
}
