/*
 * Runs password or fingerprint verification for native callers. Display texts come from an input
 * JSON, and results go to a result callback. The base class receives the context and input JSON,
 * and this subclass supplies input parsing and result routing. One constructor also stores a
 * password verify service callback. Both constructors turn off
 * mIsRemoveDialogToClickforgetPassword.
 */
package ctrip.android.pay.presenter;

import android.content.Context;

import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.view.qrcode.IPayPasswordVerifyServiceCallBack;
import ctrip.business.pay.bus.initpay.ICtripPayVerifyResultCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class NativePasswrodOrFingerVerifyPresenter extends PasswordOrFingerVerifyPresenter {

    private ICtripPayVerifyResultCallback mCallback = null;

    public NativePasswrodOrFingerVerifyPresenter(Context context, JSONObject inJsonObject,
                                             IPayPasswordVerifyServiceCallBack payPasswordVerifyServiceCallBack, ICtripPayVerifyResultCallback CallBack) {
        super(context, inJsonObject);
        mIsRemoveDialogToClickforgetPassword = false;
        mPayPasswordVerifyServiceCallBack = payPasswordVerifyServiceCallBack;
        mCallback = CallBack;
    }

    public NativePasswrodOrFingerVerifyPresenter(Context context, JSONObject inJsonObject, ICtripPayVerifyResultCallback CallBack) {
        super(context, inJsonObject);
        mIsRemoveDialogToClickforgetPassword = false;
        mCallback = CallBack;
    }

    @Override
    public HashMap<String, Object> parseInParams(JSONObject inJsonObject) {
        // A null input gives a null map, not an empty one.
        if (inJsonObject == null )
            return null;
        HashMap<String, Object> hashMap = new HashMap<>();
        // Only keys that are present and non-null get copied. isShowInputPwdBtn falls back to true
        // when its value isn't a boolean. An exception is logged, and the entries copied so far
        // are still returned.
        try {
            if (!inJsonObject.isNull("fingerText")) {
                hashMap.put("fingerText", PayResourcesUtilKt.getStringFromJson(inJsonObject, "fingerText"));
            }
            if (!inJsonObject.isNull("passwordText")) {
                hashMap.put("passwordText", PayResourcesUtilKt.getStringFromJson(inJsonObject, "passwordText"));
            }
            if (!inJsonObject.isNull("isShowInputPwdBtn")) mIsShowInPutPwdBtn = inJsonObject.optBoolean("isShowInputPwdBtn", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Nothing is written to the output JSON.
     */
    @Override
    public void putParamsToOutJsonObject(JSONObject outJsonObject) {
    }

    @Override
    public void resultCallback(JSONObject out) {
        if (out == null) return;
        // An output without resultCode is dropped, and the callback is not called. Code 4 calls
        // forgetPassword(false). Code 3 calls forgetPassword(true) only when the caller does not
        // handle forgot password. Every other code, including 3 when the caller does handle it, is
        // forwarded to mCallback if one is set.
        if (!out.isNull("resultCode")) {
            int resultCode = out.optInt("resultCode");
            if (resultCode == 4) {
                forgetPassword(false);
            } else if (!isCallerHandlerForgetPassword() && resultCode == 3) {    //未处理忘记密码，取消的逻辑
                forgetPassword(true);
            } else {
                if (mCallback != null) {
                    mCallback.onVerifyResult(out);
                }
            }
        }
    }
}
