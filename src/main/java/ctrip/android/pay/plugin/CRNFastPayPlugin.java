/*
 * The three public methods differ only in the operation code they hand to execFastPay. It turns
 * the page's map into JSON and lets payment/verifyFastPayParam reject it by returning an error
 * text. It then wraps the JSON string and a result listener in a FastPayEntryModel, takes the
 * ICtripPay that payment/initFastPay returns, and commits it on the activity. The page's callback
 * is reached only through that listener: each early return, and a CtripPayException from commit,
 * ends without calling it.
 */
package ctrip.android.pay.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.bus.Bus;
import ctrip.android.pay.business.initpay.FastPayEntryModel;
import ctrip.android.pay.business.initpay.ICtripPay;
import ctrip.android.pay.business.initpay.IOnPayCallBack;
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtilKt;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.foundation.util.CRNPayUtilKt;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.pay.bus.ProxyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CRN Pay.rapidPay, rapidPayBindCard and rapidPayCheckBindStatus: the fast pay of the page's order
 * JSON (caller 3, CRN), checked by payment/verifyFastPayParam and started through payment/initFastPay
 * (which shows why an entry is refused) with the operation of each method (11003 pay, 11002 bind
 * card, 11001 bind status: FastPayStepsManager's step lists). The page hears the fast pay's result
 * JSON.
 */
public class CRNFastPayPlugin {
    private static final int CALLER_CRN = 3;

    public void rapidPay(Activity activity, String function, ReadableMap param, Callback callback) {
        execFastPay(activity, function, param, callback, 11003);
    }

    public void rapidPayBindCard(Activity activity, String function, ReadableMap param, Callback callback) {
        execFastPay(activity, function, param, callback, 11002);
    }

    public void rapidPayCheckBindStatus(Activity activity, String function, ReadableMap param, Callback callback) {
        execFastPay(activity, function, param, callback, 11001);
    }

    private void execFastPay(Activity activity, final String function, ReadableMap param, final Callback callback, int operateCode) {
        JSONObject json = CRNPayUtilKt.parseMapToJson(param);
        // A map that cannot be turned into JSON ends the call with nothing shown, and the page
        // gets no answer.
        if (json == null) {
            return;
        }
        String errorInfo = (String) Bus.callData(activity, "payment/verifyFastPayParam", json);
        // TextUtils.isEmpty is true for null as well, so both a null and an empty answer let the
        // order through. Any other text is shown to the user, and the fast pay does not start.
        if (!TextUtils.isEmpty(errorInfo)) {
            CRNPayUtilKt.showErrorInfo(errorInfo);
            return;
        }
        FastPayEntryModel entry = new FastPayEntryModel(json.toString(), new IOnPayCallBack() {
            @Override
            public boolean onResult(Activity resultActivity, String result) {
                // A result that is not JSON reaches the page as a failed map with "result error".
                // Otherwise the page gets the success map with the parsed result, whatever status
                // that JSON carries.
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(result);
                } catch (JSONException e) {
                    CRNPayUtilKt.invokeCallback(callback, CRNPluginManager.buildFailedMap(function, "result error"), null);
                    return false;
                }
                CRNPayUtilKt.invokeCallback(callback, CRNPluginManager.buildSuccessMap(function), resultJson);
                return false;
            }
        }, CALLER_CRN, operateCode);
        ICtripPay pay = ProxyUtil.transObjectToT(Bus.callData(activity, "payment/initFastPay", entry), ICtripPay.class);
        // A null here means initFastPay returned no pay object, so nothing is committed.
        if (pay == null) {
            return;
        }
        try {
            // as CtripPayProxy.commit does: whether the device can pay by fingerprint, first
            FingerPassUtilKt.initDeviceSupportFinger(activity, null);
            pay.commit(activity);
        } catch (CtripPayException e) {
            CRNPayUtilKt.showErrorInfo(e.getMessage());
        }
    }
}
