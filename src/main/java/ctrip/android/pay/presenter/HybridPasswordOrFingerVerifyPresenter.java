package ctrip.android.pay.presenter;

import android.app.Activity;

import ctrip.android.pay.foundation.util.H5Helper;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.view.h5.plugin.H5BusinessJob;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The fingerprint or pay password check that a pay H5 page asks for: the page's options come in as JSON, and
 * the outcome ("resultCode", with "password" for a typed password) goes back to the page.
 */
public class HybridPasswordOrFingerVerifyPresenter extends PasswordOrFingerVerifyPresenter {

    private H5BusinessJob.BusinessResultListener mListener;

    public HybridPasswordOrFingerVerifyPresenter(Activity activity, JSONObject inJsonObject, H5BusinessJob.BusinessResultListener listener) {
        super(activity, inJsonObject);
        mListener = listener;
    }

    @Override
    public HashMap<String, Object> parseInParams(JSONObject inJsonObject) {
        if (inJsonObject == null) {
            return null;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        if (!inJsonObject.isNull("fingerText")) {
            hashMap.put("fingerText", PayResourcesUtilKt.getStringFromJson(inJsonObject, "fingerText"));
        }
        if (!inJsonObject.isNull("passwordText")) {
            hashMap.put("passwordText", PayResourcesUtilKt.getStringFromJson(inJsonObject, "passwordText"));
        }
        if (!inJsonObject.isNull("isShowInputPwdBtn")) {
            mIsShowInPutPwdBtn = inJsonObject.optBoolean("isShowInputPwdBtn", true);
        }
        return hashMap;
    }

    @Override
    public void putParamsToOutJsonObject(JSONObject outJsonObject) {
    }

    @Override
    public void resultCallback(JSONObject out) {
        H5Helper.callBackToH5(out, mListener);
    }
}
