package ctrip.android.pay.plugin;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.bus.Bus;
import ctrip.android.pay.foundation.util.CRNPayUtilKt;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.pay.ThirdPayResultCallback;
import ctrip.common.log.ActionLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CRN Pay.thirdPay: a third-party link pay (WeChat or Alipay) of the page's payment JSON, through
 * payment/buildThirdPay. The page hears the result status (0 paid, else not) with the result JSON;
 * without a payment nothing starts.
 */
public class CRNThridPayPlugin {

    public void thirdPay(Activity activity, final String function, ReadableMap param, final Callback callback) {
        JSONObject json = CRNPayUtilKt.parseMapToJson(param);
        if (json == null) {
            return;
        }
        Bus.callData(activity, "payment/buildThirdPay", json.toString(), new ThirdPayResultCallback() {
            @Override
            public void onResult(int status, String result) {
                ActionLogger.logAction("o_pay_crn_third_pay_result", "" + status);
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(result);
                } catch (JSONException e) {
                    ActionLogger.logAction("o_pay_crn_third_pay_result_error", e.getMessage());
                }
                WritableNativeMap map = status == 0 ? CRNPluginManager.buildSuccessMap(function)
                        : CRNPluginManager.buildFailedMap(status, function, "third pay failed");
                CRNPayUtilKt.invokeCallback(callback, map, resultJson);
            }
        });
    }
}
