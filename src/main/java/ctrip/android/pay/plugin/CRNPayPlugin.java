/*
 * Exposes the "Pay" CRN plugin, whose annotated methods either delegate to other pay plugins or
 * Bus routes or, for regularPay, run the whole pay flow here. regularPay converts the token,
 * extend and orderSummary maps to JSON on a worker thread. Then, on the UI thread, it verifies
 * them and builds an init Bundle through Bus calls, commits it with CtripPayProxy and gets the
 * outcome through an ICtripPayCallBack. That callback turns each outcome into a success or failure
 * map plus a JSON summary of the order. The rBack field, written when the Bundle is built, is read
 * later by the third-party fail and cancel handlers.
 */
package ctrip.android.pay.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.foundation.util.CRNPayUtilKt;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.CtripPayProxy;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.common.log.ActionLogger;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CRNPayPlugin implements CRNPlugin {
    /**
     * Used both as the "caller" value put into pay requests and as the result code reported for
     * third-party fail and cancel.
     */
    public static final int THIRD_CANCEL = 3; //第三方取消回调
    /**
     * Holds r_back from the last Bundle built on this instance; a null Bundle leaves it unchanged,
     * and the third-party handlers read whatever value is current.
     */
    private String rBack;
    private  final static String PARAM_TYPE_TOKEN = "token";
    private  final static String PARAM_TYPE_EXTEND = "extend";
    private  final static String PARAM_TYPE_ORDER_SUMMARY = "orderSummary";

    public CRNPayPlugin() {}

    /**
     * Error code shown by showErrorInfo when the token is missing or no Bundle could be built.
     */
    public class PayParamVerifyCode {
        public static final int ERR_EMPTY_TOKEN = 10;
    }

    @Override
    public String getPluginName() {
        return "Pay";
    }

    /**
     * 拼单支付接口（走Bus转发）
     * @param param crn层传过来的参数，无需修改
     */
    @CRNPluginMethod("regularPay")
    public void regularPay(Activity activity, String function, ReadableMap param, Callback call) {
        ActionLogger.logAction("o_pay_regularPay", "");
        executePay(function, param, call);
    }

    @CRNPluginMethod("regularPay2")
    public void regularPay2(Activity activity, String function, ReadableMap param, Callback call) {
        ActionLogger.logAction("o_pay_regularPay2", "");
        // A fresh instance per call keeps each request's isClosePay flag separate.
        CRNOrdinaryPayPlugin ordinaryPayPlugin = new CRNOrdinaryPayPlugin(function, call);
        ordinaryPayPlugin.execPay(activity, param);
    }

    /**
     * 快速支付接口
     * @param param crn层传过来的参数，无需修改
     */
    @CRNPluginMethod("rapidPay")
    public void rapidPay(Activity activity, String function, ReadableMap param, Callback call) {
        LogUtil.e("PayTest:rapidPay start:");
        ActionLogger.logAction("o_pay_rapidPay", "");
        // Each call gets a new CRNFastPayPlugin, so nothing is kept between calls here.
        CRNFastPayPlugin ordinaryPayPlugin = new CRNFastPayPlugin();
        ordinaryPayPlugin.rapidPay(activity, function, param, call);
        LogUtil.e("PayTest:rapidPay end:");
    }

    /**
     * 快速支付绑卡
     */
    @CRNPluginMethod("rapidPayBindCard")
    public void rapidPayBindCard(Activity activity, String function, ReadableMap param, Callback call) {
        ActionLogger.logAction("o_pay_rapidPayBindCard", "");
        CRNFastPayPlugin ordinaryPayPlugin = new CRNFastPayPlugin();
        ordinaryPayPlugin.rapidPayBindCard(activity, function, param, call);
    }

    /**
     * 查询用户是否可以绑定快捷卡
     */
    @CRNPluginMethod("rapidPayCheckBindStatus")
    public void rapidPayCheckBindStatus(Activity activity, String function, ReadableMap map, final Callback callBack) {
        ActionLogger.logAction("o_pay_rapidPayCheckBindStatus", "");
        CRNFastPayPlugin ordinaryPayPlugin = new CRNFastPayPlugin();
        ordinaryPayPlugin.rapidPayCheckBindStatus(activity, function, map, callBack);

    }


    @CRNPluginMethod("rapidPayAgreementSign")
    public void rapidPayAgreementSign(Activity activity, String function, ReadableMap map, final Callback callback) {
        ActionLogger.logAction("o_pay_rapidPayAgreementSign", "");
        // Uses the current top activity instead of the activity passed in, and hands the function,
        // params and callback unchanged to the Bus route.
        Bus.callData(FoundationContextHolder.getCurrentActivity(), "payLight/crnAgreementSign", function, map, callback);
    }


    /**
     * 三方链接支付
     */
    @CRNPluginMethod("thirdPay")
    public void thirdPay(Activity activity, String function, ReadableMap map, Callback call) {
        ActionLogger.logAction("o_pay_thirdPay", "");
        CRNThridPayPlugin crnThridPayPlugin = new CRNThridPayPlugin();
        crnThridPayPlugin.thirdPay(activity, function, map, call);
    }

    private void executePay(final String function, final ReadableMap param, final Callback callback) {
        // Map conversion runs on a new thread; only the verify, build and commit steps are posted
        // back to the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();

                JSONObject extend = null, token = null, orderSummary = null;
                if (param != null) {
                    ReadableMap tokenInfo = param.hasKey(PARAM_TYPE_TOKEN) ?
                            (ReadableMap) param.getMap(PARAM_TYPE_TOKEN) : null;
                    ReadableMap extendInfo = param.hasKey(PARAM_TYPE_EXTEND) ?
                            (ReadableMap) param.getMap(PARAM_TYPE_EXTEND) : null;
                    ReadableMap orderSummaryInfo = param.hasKey(PARAM_TYPE_ORDER_SUMMARY) ?
                            (ReadableMap) param.getMap(PARAM_TYPE_ORDER_SUMMARY) : null;

                    // extend and orderSummary are converted only when a token map is present;
                    // without one all three stay null and processTheParam shows ERR_EMPTY_TOKEN.
                    if (tokenInfo != null) {
                        extend = CRNPayUtilKt.parseMapToJson(extendInfo);
                        token = CRNPayUtilKt.parseMapToJson(tokenInfo);
                        orderSummary = CRNPayUtilKt.parseMapToJson(orderSummaryInfo);
                    }
                }
                UiHandler.post(new PayRunnable(extend, token, orderSummary, function, callback));
            }
        }.start();
    }

    /**
     * Carries the converted JSON to the UI thread; when processTheParam returns null the error has
     * already been shown, and no pay transaction or CRN callback follows.
     */
    private class PayRunnable implements Runnable {
        JSONObject extend, token, orderSummary;
        String function;
        Callback callback;

        PayRunnable(JSONObject extend, JSONObject token, JSONObject orderSummary, String function, Callback callback) {
            this.extend = extend;
            this.token = token;
            this.orderSummary = orderSummary;
            this.function = function;
            this.callback = callback;
        }

        @Override
        public void run() {
            Bundle initBundle = processTheParam(extend, token, orderSummary);
            if (initBundle != null) {
                ICtripPayCallBack payCallBack = createPayCallback(function, callback);
                excutePayTransaction(initBundle, payCallBack);
            }
        }
    }

    private void excutePayTransaction(Bundle initBundle, ICtripPayCallBack payCallBack) {
        // Marks the request with caller 3 before the proxy is created from the Bundle.
        initBundle.putInt("caller", THIRD_CANCEL);
        CtripPayProxy ctripPayProxy = CtripPayProxy.initPay(initBundle, payCallBack);
        try {
            ctripPayProxy.commit(FoundationContextHolder.getCurrentActivity());
        } catch (CtripPayException e) {
            // A failed commit is only printed, so the CRN caller gets no callback in that case.
            e.printStackTrace();
        }
    }

    /**
     * Returns null after showing the error: a null token or a null Bundle shows ERR_EMPTY_TOKEN,
     * and a non-empty string from payment/verifyPayParam is shown as given. Only an empty or null
     * verification result goes on to build the Bundle.
     */
    private Bundle processTheParam(JSONObject extend, JSONObject token, JSONObject orderSummary) {
        Bundle initBundle = null;
        if (token != null) {
            Activity topActivity = FoundationContextHolder.getCurrentActivity();
            String errorInfo = (String) Bus.callData(topActivity, "payment/verifyPayParam", extend, token, "");
            if (StringUtil.emptyOrNull(errorInfo)) {
                //把token中的requestid赋值给orderSummary
                if (orderSummary != null) {
                    try {
                        // Copies the token's requestid into orderSummary before the Bundle is
                        // built, so both carry the same id.
                        orderSummary.put("requestid", token.optString("requestid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                initBundle = (Bundle) Bus.callData(topActivity, "payment/buildPayBundle", extend, token, orderSummary);
                if (initBundle != null) {
                    rBack = initBundle.getString("r_back");
                } else {
                    CRNPayUtilKt.showErrorInfo(PayParamVerifyCode.ERR_EMPTY_TOKEN);
                }
            } else {
                CRNPayUtilKt.showErrorInfo(errorInfo);
            }
        } else {
            CRNPayUtilKt.showErrorInfo(PayParamVerifyCode.ERR_EMPTY_TOKEN);
        }

        return initBundle;
    }

    /**
     * Each handler that reports first closes the activity the pay module passed, then sends a map
     * and a JSON order summary to the CRN callback; some branches send nothing.
     */
    private ICtripPayCallBack createPayCallback(final String function, final Callback callback) {
        return new ICtripPayCallBack() {

            @Override
            public void ctripPaySuccess(Activity activity, Bundle initBundle) {
                if (initBundle != null) {
                    goFinishPayActivity(activity);
                    JSONObject authResult = buildSuccessResultJson(initBundle);
                    WritableNativeMap result = CRNPluginManager.buildSuccessMap(function);
                    // Only this success path adds status 0 to the map.
                    result.putInt("status", 0);
                    CRNPayUtilKt.invokeCallback(callback, result, authResult);
                }

            }

            @Override
            public boolean ctripPayFailed(Activity activity, Bundle initBundle, int payResultCode, String payResult) {
                // Codes of 100 and above are abnormal failures: the screen closes and CRN gets
                // failure code 1 with ErrorCode and ErrorMessage. Code 4 is reported as success
                // and returns true. Any other code, such as 2, sends nothing and returns false.
                if (initBundle != null) {
                    //异常状态
                    if (payResultCode >= 100) {
                        goFinishPayActivity(activity);
                        JSONObject payResultInfo = buildFailResultJson(initBundle, payResultCode, payResult);
                        WritableNativeMap result = CRNPluginManager.buildFailedMap(1, function, "pay failed");
                        CRNPayUtilKt.invokeCallback(callback, result, payResultInfo);
                    }else if(payResultCode == 4){
                        goFinishPayActivity(activity);
                        JSONObject authResult = buildSuccessResultJson(initBundle);
                        WritableNativeMap result = CRNPluginManager.buildSuccessMap(function);
                        CRNPayUtilKt.invokeCallback(callback, result, authResult);
                        return true;
                    }

                }
                return false;
            }

            @Override
            public void ctripPayCancel(Activity activity, int payType) {
                // Cancel reports code 2 with no JSON payload and does not close the activity.
                WritableNativeMap result = CRNPluginManager.buildFailedMap(2, function, "pay cancel");
                CRNPayUtilKt.invokeCallback(callback,  result, null);

            }

            @Override
            public void thirdPaySuccess(Activity activity, Bundle initBundle) {
                if (initBundle != null) {
                    goFinishPayActivity(activity);
                        JSONObject payResultInfo = buildSuccessResultJson(initBundle);
                        WritableNativeMap result = CRNPluginManager.buildSuccessMap(function);
                        CRNPayUtilKt.invokeCallback(callback, result, payResultInfo);
                }
            }

            @Override
            public void thirdPayFail(Activity activity, Bundle initBundle) {
                if (initBundle != null) {
                    // Without an r_back from the built Bundle, third-party fail sends no callback
                    // at all; with one, it sends code 3 and the base order JSON.
                    if (!TextUtils.isEmpty(rBack)) {  //必须有r_back
                        goFinishPayActivity(activity);
                        JSONObject payResultInfo = buildCancelResultJson(initBundle);
                        WritableNativeMap result = CRNPluginManager.buildFailedMap(THIRD_CANCEL, function, "third pay cancel");
                        CRNPayUtilKt.invokeCallback(callback, result, payResultInfo);
                    }
                }

            }

            @Override
            public void thirdPayCancel(Activity activity, Bundle initBundle) {
                if (initBundle != null) {
                    // Follows the same rule as thirdPayFail, so third-party fail and cancel send
                    // identical results.
                    if (!TextUtils.isEmpty(rBack)) {  //必须有r_back
                        goFinishPayActivity(activity);
                        JSONObject payResultInfo = buildCancelResultJson(initBundle);
                        WritableNativeMap result = CRNPluginManager.buildFailedMap(THIRD_CANCEL, function, "third pay cancel");
                        CRNPayUtilKt.invokeCallback(callback, result, payResultInfo);
                    }
                }
            }
        };
    }

    /**
     * Exceptions are swallowed: if the base JSON fails the result is null, and if only payType
     * fails the base fields come back without it.
     */
    private JSONObject buildSuccessResultJson(Bundle initBundle) {
        JSONObject jsonObject = null;
        try {
            jsonObject = buildBaseResultJson(initBundle);
            jsonObject.put("payType", buildSelectPayTypeList(initBundle));
        } catch (Exception e) {
        }

        return jsonObject;
    }

    private JSONObject buildFailResultJson(Bundle initBundle, int payResultCode, String payResult) {
        JSONObject payResultInfo = null;
        try {
            payResultInfo = buildBaseResultJson(initBundle);
            payResultInfo.put("ErrorCode", payResultCode);
            payResultInfo.put("ErrorMessage", payResult);


        } catch (Exception e) {
        }
        return payResultInfo;
    }

    private JSONObject buildCancelResultJson(Bundle initBundle) {
        JSONObject payResultInfo = null;
        try {
            payResultInfo = buildBaseResultJson(initBundle);
        } catch (Exception e) {
        }
        return payResultInfo;
    }

    /**
     * Missing Bundle keys fall back to 0 for the numbers and to empty strings for externalNo and
     * billNo; price is order_main_amount formatted for display by PriceType.
     */
    private JSONObject buildBaseResultJson(Bundle initBundle) throws JSONException {
        JSONObject payResultInfo = new JSONObject();
        payResultInfo.put("orderID", initBundle.getLong("order_id"));
        payResultInfo.put("externalNo", initBundle.getString("order_external_no", ""));
        payResultInfo.put("billNo", initBundle.getString("order_bill_no", ""));
        payResultInfo.put("busType", initBundle.getInt("order_businesstype"));
        payResultInfo.put("price", new PriceType(initBundle.getLong("order_main_amount")).getPriceValueForDisplay());
        return payResultInfo;
    }

    /**
     * Builds the reported payType bitmask from select_pay_type: bits 2, 4 and 16 pass through, bit
     * 1 needs amount_giftcard above 0, and bit 32 becomes bit 8 when amount_wallet is above 0;
     * other bits are dropped. Example: types 35 (1|2|32) with amount_giftcard 0 and amount_wallet
     * 500 gives 2|8 = 10, and a null Bundle gives 0.
     */
    private int buildSelectPayTypeList(Bundle initBundle) {
        int selectPayType = 0;

        if (initBundle != null) {

            int types = initBundle.getInt("select_pay_type");
            //预付金额
            if ((types & 2) == 2) {
                selectPayType = selectPayType | 2;
            }
            //线下金额
            if ((types & 4) == 4) {
                selectPayType = selectPayType | 4;
            }
            //礼品卡
            if ((types & 1) == 1) {
                int amount_giftcard = initBundle.getInt("amount_giftcard");
                if (amount_giftcard > 0) {
                    selectPayType = selectPayType | 1;
                }
            }
            //分享红包
            if ((types & 16) == 16) {
                selectPayType = selectPayType | 16;
            }
            //钱包
            if ((types & 32) == 32) {
                int amount_wallet = initBundle.getInt("amount_wallet");
                if (amount_wallet > 0) {
                    selectPayType = selectPayType | 8;
                }

            }
        }

        return selectPayType;

    }

    /**
     * Finishes the activity passed in by the pay module rather than the top activity, and skips a
     * null one.
     */
    private void goFinishPayActivity(Activity activity){
        if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(R.anim.common_anim_window_in, R.anim.common_anim_window_close_out);
        }
    }
}
