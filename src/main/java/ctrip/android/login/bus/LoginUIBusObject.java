/*
 * Serves login UI actions named by string over the bus: returning the login activity class,
 * opening country-code selection, fetching WeChat authorization and running a slide verification
 * check. In doDataJob every branch except the activity-class lookup returns null and hands its
 * result to a callback supplied by the caller. The asynchronous slide check reports "success",
 * "fail" or "cancel" through the bus listener. The country-code, WeChat and slide-check actions
 * need a CtripBaseActivity as context and otherwise do nothing.
 */
package ctrip.android.login.bus;

import android.content.Context;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.BusObject;
import ctrip.android.ctlogin.uilib.dialog.CtripBaseDialogFragmentV2;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogExchangeModel;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogManager;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogType;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.network.serverapi.GetCountryCode;
import ctrip.android.view.CtripLoginActivity;
import ctrip.android.view.manager.FragmentPreManager;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.SlideAPIFactory;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.android.view.thirdlogin.util.ThirdLoginUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUIBusObject extends BusObject {

    public LoginUIBusObject(String s) {
        super(s);
    }

    @Override
    public Object doURLJob(Context context, String s) {
        // URL jobs are not handled here; every URL resolves to null.
        return null;
    }

    @Override
    public Object doDataJob(Context context, String s, Object... objects) {
        Object param = null;
        if (null != objects && objects.length > 0) {
            param = objects[0];
        }
        if ("loginUI/getLoginActivity".equalsIgnoreCase(s)) {
            return CtripLoginActivity.class;
        } else if ("loginUI/selectCountryCode".equalsIgnoreCase(s)) {
            // Country selection runs only with an activity context, a country model in objects[0]
            // and a selection callback in objects[1]; any mismatch skips it silently.
            if (null != context && (context instanceof CtripBaseActivity) && objects[0] instanceof GetCountryCode.CountryCodeInfoModel &&
                    objects[1] instanceof CtripLoginManager.CountryCodeSelCallBack) {
                GetCountryCode.CountryCodeInfoModel infoModel = (GetCountryCode.CountryCodeInfoModel) objects[0];
                FragmentPreManager.INSTANCE.selectCountryCode(context, infoModel,
                        (CtripLoginManager.CountryCodeSelCallBack) objects[1]);
            }
        } else if ("loginUI/fetchWXInfo".equalsIgnoreCase(s)) {
            if (null == context || !(context instanceof CtripBaseActivity)) {
                return null;
            }
            final CtripBaseActivity activity = (CtripBaseActivity) context;
            // objects[0] must be the WeChat callback; objects[1] optionally turns on
            // auth-code-only mode and objects[2] optionally sets the page id, defaulting to false
            // and an empty string.
            final CtripLoginManager.WechatUserInfoCallBack callBack = (CtripLoginManager.WechatUserInfoCallBack) objects[0];
            int paramsCount = objects != null ? objects.length : 0;
            boolean isOnlyFetchAuthCodeF = false;
            String pageId = "";
            if (paramsCount > 1 && objects[1] != null && objects[1] instanceof Boolean) {
                isOnlyFetchAuthCodeF = (boolean) objects[1];
            }
            if (paramsCount > 2 && objects[2] != null && objects[2] instanceof String) {
                pageId = (String) objects[2];
            }
            // A final copy is needed because the anonymous callback below reads the flag.
            final boolean isOnlyFetchAuthCodeF2 = isOnlyFetchAuthCodeF;
            ThirdLoginUtil.getInstance().startWeiXin(new CtripLoginManager.ThirdCallback() {
                @Override
                public void onResponse(CtripLoginManager.ThirdResponse thirdResponse) {
                    // In auth-code-only mode the caller receives a JSON object: code 0 when an
                    // access string came back, 2 when the message is exactly "已取消", and 1 for any
                    // other failure, plus authCode holding the access string, which may be empty.
                    if (isOnlyFetchAuthCodeF2) {
                        try {
                            JSONObject result = new JSONObject();
                            if (!StringUtil.emptyOrNull(thirdResponse.accessStr)) {
                                result.put("code", 0);
                            } else {
                                if ("已取消".equals(thirdResponse.message)) {
                                    result.put("code", 2);
                                } else {
                                    result.put("code", 1);
                                }
                            }
                            result.put("authCode", thirdResponse.accessStr);
                            callBack.onResponse(result);

                        } catch (JSONException e) {
                            // A JSON failure is only printed, and the callback is then not
                            // invoked.
                            e.printStackTrace();
                        }
                    } else {
                        // Otherwise the access string is exchanged for a WeChat token, and the
                        // result goes to the same callback.
                        ThirdLoginUtil.getInstance().getWechatAccessToken(activity, thirdResponse.accessStr, callBack);
                    }
                }
            }, pageId);
        }
        return null;
    }

    /**
     * Nothing is prepared when the bundle is created.
     */
    @Override
    public void onBundleCreate() {
    }

    @Override
    public void doAsyncDataJob(Context context, String s, final AsyncCallResultListener asyncCallResultListener, Object... objects) {
        if ("loginUI/slideCheck".equalsIgnoreCase(s)) {
            // A non-activity context returns without calling the listener.
            if (null == context || !(context instanceof CtripBaseActivity)) {
                return;
            }
            int paramsCount = objects != null ? objects.length : 0;
            CtripBaseDialogFragmentV2 f = null;
            // The app id and business type defaults are replaced only by non-empty strings in
            // objects[1] and objects[2].
            String appid = "<SLIDE_CHECK_APP_ID>";
            if (paramsCount > 1 && objects[1] != null && objects[1] instanceof String && !StringUtil.emptyOrNull((String) objects[1])) {
                appid = (String) objects[1];
            }
            String bizType = "crm_login_app";
            if (paramsCount > 2 && objects[2] != null && objects[2] instanceof String && !StringUtil.emptyOrNull((String) objects[2])) {
                bizType = (String) objects[2];
            }

            ISlideCheckAPI slideCheckAPI = SlideAPIFactory.createSlideAPI(((CtripBaseActivity) context), appid, bizType);
            // Device info must be set before sending. If isSetDeviceConfig is false, no request is
            // made and the listener gets "fail".
            LoginUtil.getInstance().setDeviceInfoConfig(slideCheckAPI, context);
            if (slideCheckAPI.isSetDeviceConfig()) {
                // objects[0] is a Boolean asking for a progress dialog that cannot be dismissed by
                // back, outside taps or business cancel; without it f stays null.
                if (paramsCount > 0 && objects[0] != null && (boolean) objects[0]) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                            CtripDialogType.PROGRESS, "");
                    dialogModel.setBackable(false).setSpaceable(false);
                    dialogModel.setBussinessCancleable(false);
                    dialogModel.setDialogContext("登录中...");
                    f = CtripDialogManager.showDialogFragment(((CtripBaseActivity) context).getSupportFragmentManager(), dialogModel.creat(), null, (CtripBaseActivity) context);
                }
                // The request also receives the progress dialog, possibly null, and a flag saying
                // whether the app runs in the test environment.
                slideCheckAPI.sendRequest(new SlideUtil.CheckLoginListener() {
                    @Override
                    public void onSuccess(String guid, String sessionId) {
                        // A success with an empty guid is still reported as "fail"; otherwise the
                        // listener gets "success" followed by the guid and session id.
                        if (!StringUtil.emptyOrNull(guid)) {
                            asyncCallResultListener.asyncCallResult("success", guid, sessionId);
                        } else {
                            asyncCallResultListener.asyncCallResult("fail");
                        }
                    }

                    @Override
                    public void onFail(String guid) {
                        asyncCallResultListener.asyncCallResult("fail");
                    }

                    @Override
                    public void onCancel() {
                        asyncCallResultListener.asyncCallResult("cancel");
                    }
                }, f, Env.isTestEnv());
            } else {
                asyncCallResultListener.asyncCallResult("fail");
            }
        }
    }

    @Override
    public void doAsyncURLJob(Context context, String s, AsyncCallResultListener asyncCallResultListener) {
        // Async URL jobs are ignored and the listener is never called.
        return;
    }
}
