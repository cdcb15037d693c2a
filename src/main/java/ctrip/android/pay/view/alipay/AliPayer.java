package ctrip.android.pay.view.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays through the Alipay SDK's simple counter. The SDK is called off the main thread; its answer
 * comes to the handler as message 1 with the result's fields (resultStatus, memo, result) in a
 * HashMap, or resultStatus "-1000" and the exception when the call failed.
 */
public class AliPayer {

    private static AliPayer sInstance;

    public static synchronized AliPayer getInstance() {
        if (sInstance == null) {
            sInstance = new AliPayer();
        }
        return sInstance;
    }

    public void pay(final Activity activity, final String payInfo, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> result;
                try {
                    result = parseResult(new PayTask(activity).pay(payInfo, true));
                } catch (Exception e) {
                    result = new HashMap<>();
                    result.put("resultStatus", "-1000");
                    result.put("exception", String.valueOf(e));
                }
                Message message = handler.obtainMessage(1, result);
                handler.sendMessage(message);
            }
        }.start();
    }

    /** The SDK answers either "key={value};key={value}" or a JSON object. */
    private static HashMap<String, String> parseResult(String raw) {
        HashMap<String, String> result = new HashMap<>();
        if (raw == null) {
            return result;
        }
        String text = raw.trim();
        if (text.startsWith("{\"") || text.startsWith("{ \"")) {
            JSONObject json = JSON.parseObject(text);
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                result.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return result;
        }
        for (String part : text.split(";")) {
            int start = part.indexOf("={");
            if (start > 0 && part.endsWith("}")) {
                result.put(part.substring(0, start), part.substring(start + 2, part.length() - 1));
            }
        }
        return result;
    }
}
