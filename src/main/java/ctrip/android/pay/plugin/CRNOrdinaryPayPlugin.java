/*
 * Runs an ordinary payment for a CRN caller and maps the pay module's JSON result back onto a
 * React Native callback. execPay converts the ReadableMap to JSON, adds a caller value, records
 * isClosePay and starts CtripPayTask.ordinaryPay with onCallback. onCallback later parses the
 * result, picks a success or failure map by resultStatus and forwards it with the parsed JSON. The
 * isClosePay flag written in execPay is read in onCallback, so one instance serves one payment.
 */
package ctrip.android.pay.plugin;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.activity.PayBaseActivity;
import ctrip.android.pay.foundation.util.CRNPayUtilKt;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.openapi.CtripPayTask;
import ctrip.android.pay.openapi.IPayCallback;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.common.log.ActionLogger;
import ctrip.foundation.FoundationContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class CRNOrdinaryPayPlugin {
    private String function;
    private Callback callback;
    /**
     * Decides whether -4 results and -1 results with an error code below 100 are reported at all;
     * it stays false unless the request sets isClosePay.
     */
    private boolean isClosePay = false;

    public CRNOrdinaryPayPlugin(String function, Callback callBack) {
        this.function = function;
        this.callback = callBack;

    }

    public void execPay(Activity activity, ReadableMap param) {
        if (param != null) {
            JSONObject json = CRNPayUtilKt.parseMapToJson(param);
            // A conversion that yields null ends the call with no payment and no callback.
            if (json == null) return;
            try {
                json.put("caller", CRNPayPlugin.THIRD_CANCEL);
                isClosePay = json.optBoolean("isClosePay", false);
            } catch (JSONException e) {
                PayLogUtil.logException(e, null);
                ActionLogger.logAction("o_pay_execPay_error", e.getMessage());
            }
            // Payment starts even when the puts above failed; in that case isClosePay keeps its
            // earlier value.
            new CtripPayTask(activity).ordinaryPay(json.toString(), onCallback);
        }
    }

    private void invokeCallback(JSONObject json, WritableNativeMap map) {
        CRNPayUtilKt.invokeCallback(this.callback, map, json);
    }

    private IPayCallback onCallback = new IPayCallback() {
        @Override
        public boolean onCallback(String json) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                ActionLogger.logAction("o_pay_crn_result_jsonError", e.getMessage());
                // A result that is not valid JSON is logged and dropped without any callback.
                return false;
            }
            // Missing fields default to -1, so a result without resultStatus is handled as the -1
            // case.
            int resultStatus = jsonObject.optInt("resultStatus", -1);
            int errorCode = jsonObject.optInt("errorCode", -1);
            ActionLogger.logAction("o_pay_crn_result_Status", "" + resultStatus);
            WritableNativeMap result = null;
            switch (resultStatus) {
                case -3:
                    result = CRNPluginManager.buildFailedMap(resultStatus, function,"pay cancel");
                    break;
                case -2:
                    result = CRNPluginManager.buildFailedMap(resultStatus, function, "pay failed");
                    break;
                case -1:
                    // Example: resultStatus -1 with errorCode 105 closes the top pay screen and
                    // reports failure; with errorCode absent (-1) it reports only when isClosePay
                    // is true, otherwise nothing is sent.
                    if(errorCode >= 100){  //只处理支付失败的异常状态码
                        goFinishPayActivity();
                        result = CRNPluginManager.buildFailedMap(resultStatus, function, "pay failed");
                    }else if (isClosePay) {
                        //仅当关单后支付异常才回调给业务方
                        result = CRNPluginManager.buildFailedMap(resultStatus, function,"pay failed");
                    }
                    break;
                case -4:
                    if (isClosePay) {
                        result = CRNPluginManager.buildFailedMap(resultStatus, function, "third pay cancel");
                    }
                    break;
                // Statuses 0 and 1 both count as success; a status outside -4 to 1 sends nothing.
                case 0:
                case 1:
                    result = CRNPluginManager.buildSuccessMap(function);
                    break;
                default:
                    break;
            }
            if( result != null ){
                invokeCallback(jsonObject, result);
            }
            // Every path returns false.
            return false;
        }
    };

    /**
     * Closes the current top activity with the window close animation, but only when it is a
     * PayBaseActivity that is not already finishing; otherwise it does nothing.
     */
    public static void goFinishPayActivity(){
        Activity topActivity = FoundationContextHolder.getCurrentActivity();;
        if (topActivity != null &&(topActivity instanceof PayBaseActivity)
                && !topActivity.isFinishing()) {
            ((CtripBaseActivity) topActivity).finishCurrentActivity();
            topActivity.overridePendingTransition(R.anim.common_anim_window_in, R.anim.common_anim_window_close_out);
        }
    }
}
