package ctrip.android.view.thirdlogin.util;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.login.CtripLoginManager;
import ctrip.business.share.util.CTShareUtil;

/**
 * WeChat authorization for login, through WeChat's open SDK. startWeiXin asks WeChat for an
 * authorization code; WeChat answers at the app's WXEntryActivity, which hands the answer to
 * onWeiXinResp. Without the WeChat app it answers at once that WeChat is not installed.
 */
public class ThirdLoginUtil {

    public static final String MESSAGE_NOT_INSTALLED = "未安装微信";
    public static final String MESSAGE_CANCELLED = "已取消";
    public static final String MESSAGE_FAILED = "授权失败";

    private static final ThirdLoginUtil instance = new ThirdLoginUtil();

    private CtripLoginManager.ThirdCallback pendingCallback;
    private String pendingState;

    private ThirdLoginUtil() {
    }

    public static ThirdLoginUtil getInstance() {
        return instance;
    }

    /**
     * Asks WeChat for an authorization code. The callback gets the code in accessStr, or an empty
     * accessStr and the reason in message. pageId marks the request's state.
     */
    public void startWeiXin(CtripLoginManager.ThirdCallback callback, String pageId) {
        IWXAPI api = CTShareUtil.getInstance().getIWXAPI();
        if (!api.isWXAppInstalled()) {
            callback.onResponse(response("", MESSAGE_NOT_INSTALLED));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login_" + pageId + "_" + System.currentTimeMillis();
        pendingCallback = callback;
        pendingState = req.state;
        if (!api.sendReq(req)) {
            pendingCallback = null;
            callback.onResponse(response("", MESSAGE_FAILED));
        }
    }

    /** WeChat's answer to startWeiXin, from the entry activity. An answer to no request is dropped. */
    public void onWeiXinResp(SendAuth.Resp resp) {
        CtripLoginManager.ThirdCallback callback = pendingCallback;
        if (callback == null || (pendingState != null && !pendingState.equals(resp.state))) {
            return;
        }
        pendingCallback = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onResponse(response(resp.code == null ? "" : resp.code, ""));
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onResponse(response("", MESSAGE_CANCELLED));
        } else {
            callback.onResponse(response("", resp.errStr == null ? MESSAGE_FAILED : resp.errStr));
        }
    }

    /**
     * Answers the WeChat user info for an authorization code: "code" 0 with the "authCode" when
     * there is a code, else "code" 1. No server here exchanges the code for WeChat's access token.
     */
    public void getWechatAccessToken(Activity activity, String authCode, CtripLoginManager.WechatUserInfoCallBack callBack) {
        JSONObject result = new JSONObject();
        try {
            boolean hasCode = authCode != null && !authCode.isEmpty();
            result.put("code", hasCode ? 0 : 1);
            result.put("authCode", hasCode ? authCode : "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callBack.onResponse(result);
    }

    private static CtripLoginManager.ThirdResponse response(String accessStr, String message) {
        CtripLoginManager.ThirdResponse response = new CtripLoginManager.ThirdResponse();
        response.accessStr = accessStr;
        response.message = message;
        return response;
    }
}
