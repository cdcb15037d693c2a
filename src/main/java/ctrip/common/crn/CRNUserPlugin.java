/*
 * Serves the "User" plugin: login, user info, real-name and slide checks, non-member login,
 * injecting a finished login, and logout. Work is mostly handed to Bus endpoints and
 * CtripLoginManager, and results are turned into React Native maps through CRNPluginManager.
 * userLogin keeps its callback in fields until the LoginBaseEvent subscriber answers it once.
 * nonMemberUserLogin keeps a request token so that its server listener only reacts to its own
 * response.
 */
package ctrip.common.crn;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.common.sotp.CtripBussinessExchangeModel;
import ctrip.android.common.sotp.CtripServerInterfaceNormal;
import ctrip.android.ctlogin.uilib.CtripServerManager;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.common.MainApplication;
import ctrip.common.hybrid.plugin.H5MemberLoginPlugin;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CRN user plugin class
 */
public class CRNUserPlugin implements CRNPlugin {
    /**
     * Pending userLogin callback and its function name, set together and cleared once onEvent
     * answers.
     */
    private Callback loginCallBack = null;
    private String loginFunctionName = null;
    /**
     * Token of the last non-member login request, matched against response strings in the server
     * listener.
     */
    private String noMemberloginToken;

    public CRNUserPlugin() {
        // Registers in the constructor so that login results reach onEvent for any instance
        // created.
        CtripEventBus.register(this);
    }

    @Override
    public String getPluginName() {
        return "User";
    }

    /**
     * 用户登录的方法
     * RN调用方式
     * callNativePluginMethod('User', 'userLogin', {});
     */
    @CRNPluginMethod("userLogin")
    public void userLogin(Activity activity, String functionName, ReadableMap data, Callback callback) {
        // An already logged-in member is answered at once with user info; no login screen opens.
        if (CtripLoginManager.isMemberLogin()) {
            if (callback != null) {
                WritableNativeMap writableMap = CRNPluginManager.buildSuccessMap(functionName);
                WritableNativeMap userInfoMap = getUserInfo();
                callback.invoke(writableMap, userInfoMap);
            }
        } else {
            loginCallBack = callback;
            loginFunctionName = functionName;
            // The tag passed to the login screen is 1 by default and 2 when showNonMember is true.
            int showNonMember = 1;
            boolean isNonMemberOrder = false;
            if (data != null) {
                try {
                    boolean showNonMemberValue = data.hasKey("showNonMember") && data.getBoolean("showNonMember");
                    if (showNonMemberValue) {
                        showNonMember = 2;
                    }
                    // Read after showNonMember, so if reading isNonMemberOrder throws, the
                    // exception is logged and the tag already set is kept.
                    isNonMemberOrder = data.getBoolean("isNonMemberOrder");
                } catch (Exception e) {
                    LogUtil.e("get login params error", e);
                }
            }
            final boolean isNonMemberOrderFinal = isNonMemberOrder;
            final int showNonMemberTag = showNonMember;
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    // Opens the login flow on the posted runnable with
                    // MainApplication.currentActivity, not the activity argument. The result comes
                    // back later through onEvent.
                    Bus.asyncCallData(null, "login/jumpToMemberLoginWithBlock", null, MainApplication.currentActivity, isNonMemberOrderFinal, showNonMemberTag);
                }
            });


        }
    }

    /**
     * 获得用户信息的方法
     * RN调用方式
     * callNativePluginMethod('User', 'getUserInfo', {});
     */
    @CRNPluginMethod("getUserInfo")
    public void getUserInfo(Activity activity, String functionName, ReadableMap data, Callback callback) {
        WritableNativeMap writableMap = CRNPluginManager.buildSuccessMap(functionName);
        WritableNativeMap userInfoMap = getUserInfo();
        // Callback is invoked without a null check, and the user info map may be null if
        // conversion failed.
        callback.invoke(writableMap, userInfoMap);
    }

    /**
     * 实名身份证校验的方法
     * RN调用方式
     * callNativePluginMethod('User', 'checkRealName',
     * {
     * isSkipAuth: true, // 可选参数，是否跳过实名校验
     * isHideSkipBtn: false, // 可选参数，是否隐藏“跳过”
     * isShowLoading: true, // 可选参数，是否显示loading
     * })
     */
    @CRNPluginMethod("checkRealName")
    public void checkRealName(Activity activity, String functionName, ReadableMap data, Callback callback) {
        CtripLoginManager.CheckRealNameCallBack callBack = new CtripLoginManager.CheckRealNameCallBack() {
            @Override
            public void onCheckResult(int errorCode, String msg) {
                // The result is reported as a success call with code and message, so the caller
                // must read code to tell the outcome.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", errorCode);
                    jsonObject.put("message", msg);
                } catch (Exception e) {
                    LogUtil.e("error when put data", e);
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(functionName), ReactNativeJson.convertJsonToMap(jsonObject));
            }
        };

        boolean isSkipAuth = data.hasKey("isSkipAuth") ? data.getBoolean("isSkipAuth") : false;
        boolean isHideSkipBtn = data.hasKey("isHideSkipBtn") ? data.getBoolean("isHideSkipBtn") : false;
        // Defaults when a key is absent: skip false, hide-skip false, show loading true.
        boolean isShowLoading = data.hasKey("isShowLoading") ? data.getBoolean("isShowLoading") : true;
        Bus.callData(activity, "login/checkRealName", callBack, isSkipAuth, isHideSkipBtn, isShowLoading);
    }

    /**
     * slideCheck
     * RN调用方式
     * callNativePluginMethod('User', 'slideCheck',
     * {
     * isShowLoading: true, // 可选参数，是否显示loading
     * appid: "x",  // 可选参数，slidechek
     * businessSite: "x", //可选参数，slidechek
     * })
     */
    @CRNPluginMethod("slideCheck")
    public void slideCheck(Activity activity, String functionName, ReadableMap data, Callback callback) {
        BusObject.AsyncCallResultListener resultListener = new BusObject.AsyncCallResultListener() {
            @Override
            public void asyncCallResult(String status, Object... objects) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", status);
                    // Extra result values are positional: the first becomes token and the second
                    // rid, each added only when present.
                    if (objects.length > 0) {
                        jsonObject.put("token", objects[0]);
                    }

                    if (objects.length > 1) {
                        jsonObject.put("rid", objects[1]);
                    }

                } catch (Exception e) {
                    LogUtil.e("error when put data", e);
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(functionName), ReactNativeJson.convertJsonToMap(jsonObject));
            }
        };

        // Defaults: no loading indicator, and appid and businessSite passed as null when absent.
        boolean isShowLoading = data.hasKey("isShowLoading") ? data.getBoolean("isShowLoading") : false;
        String appid = data.hasKey("appid") ? data.getString("appid") : null;
        String businessSite = data.hasKey("businessSite") ? data.getString("businessSite") : null;
        Bus.asyncCallData(activity, "loginUI/slideCheck", resultListener, isShowLoading, appid, businessSite);
    }

    /**
     * 无登 用户登录的方法
     * RN调用方式
     * callNativePluginMethod('User', 'nonMemberUserLogin', {});
     *
     * @param callback     on success invoked with the success map and the non-member user data,
     *                     otherwise with a failed map
     */
    @CRNPluginMethod("nonMemberUserLogin")
    public void nonMemberUserLogin(Activity activity, String functionName, ReadableMap data, Callback callback) {
        // An existing non-member session is answered at once with the current user info.
        if (CtripLoginManager.isNonMemberLogin()) {
            if (callback != null) {
                callback.invoke(CRNPluginManager.buildSuccessMap(functionName), getUserInfo());
            }
        } else {
            SenderResultModel senderModel = (SenderResultModel) Bus.callData(activity, "login/sendNonMemberLogin");
            // A null sender model means the request could not be built, so the caller gets a
            // failed map right away.
            if (senderModel == null) {
                callback.invoke(CRNPluginManager.buildFailedMap(functionName, "nonMemberLogin failed"));
            } else {
                noMemberloginToken = senderModel.getToken();
                CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                        senderModel).setbShowProcess(false).setJumpFirst(false).setbIsCancleable(true)
                        .setbIsShowErrorInfo(true).setbShowCover(false).create();

                exchangeModel.addServerInterface(new CtripServerInterfaceNormal() {
                    @Override
                    public void bussinessSuccess(String str, ResponseModel responseModel, boolean b) {
                        // Responses whose string does not contain the stored token are ignored, so
                        // a later request's token decides which response is answered.
                        if (!StringUtil.emptyOrNull(noMemberloginToken) && str.contains(noMemberloginToken)) {
                            JSONObject retJson = H5MemberLoginPlugin.buildNonMemberUserJson();
                            // A null user JSON after success is still reported as failure.
                            if (retJson != null) {
                                WritableMap writableMap = ReactNativeJson.convertJsonToMap(retJson);
                                callback.invoke(CRNPluginManager.buildSuccessMap(functionName), writableMap);
                            } else {
                                callback.invoke(CRNPluginManager.buildFailedMap(functionName, "nonMemberLogin failed"));
                            }
                        }
                    }

                    @Override
                    public void bussinessFail(String str, ResponseModel responseModel, boolean b) {
                        if (!StringUtil.emptyOrNull(noMemberloginToken) && str.contains(noMemberloginToken)) {
                            callback.invoke(CRNPluginManager.buildFailedMap(functionName, "nonMemberLogin failed"));
                        }
                    }
                });

                // The request is sent only from a CtripBaseActivity; for any other activity
                // nothing is sent and the callback is not called from here.
                if (activity != null && activity instanceof CtripBaseActivity) {
                    CtripServerManager.getTargetNow(exchangeModel, CRNBaseFragment.getCRNBaseFragment(activity), (CtripBaseActivity) activity);
                }
            }
        }
    }

    @CRNPluginMethod("finishedLogin")
    public void finishedLogin(Activity activity, String functionName, ReadableMap data, Callback callback) {
        // Builds the login model from "userInfo", reading each field by a short key and falling
        // back to a longer key.
        JSONObject userInfo = ReactNativeJson.convertMapToJson(data.getMap("userInfo"));

        LoginUserInfoViewModel loginModel = new LoginUserInfoViewModel();

        loginModel.userID = stringParserForUserObject(userInfo, "uid", "UserID");
        loginModel.userName = stringParserForUserObject(userInfo, "uname", "UserName");
        loginModel.mobilephone = stringParserForUserObject(userInfo, "phone", "Mobilephone");
        loginModel.bindedMobilePhone = stringParserForUserObject(userInfo, "bindedphone", "BindedMobilePhone");
        loginModel.telephone = stringParserForUserObject(userInfo, "tel", "Telephone");
        loginModel.gender = intParserForUserObject(userInfo, "gender", "Gender");
        loginModel.address = stringParserForUserObject(userInfo, "addr", "Address");
        loginModel.postCode = stringParserForUserObject(userInfo, "post", "PostCode");
        loginModel.birthday = stringParserForUserObject(userInfo, "birth", "Birthday");
        loginModel.email = stringParserForUserObject(userInfo, "email", "Email");
        loginModel.experience = intParserForUserObject(userInfo, "experience", "Experience");
        loginModel.vipGrade = intParserForUserObject(userInfo, "vipgrade", "VipGrade");
        loginModel.vipGradeRemark = stringParserForUserObject(userInfo, "vipremark", "VipGradeRemark");
        loginModel.signUpdate = stringParserForUserObject(userInfo,"signdate", "SignUpdate");
        loginModel.authentication = stringParserForUserObject(userInfo,"auth", "Authentication");
        loginModel.nickName = stringParserForUserObject(userInfo,"nick", "NickName");

        JSONArray iconList = arrayParserForUserObject(userInfo,"icons", "UserIconList");
        if (iconList != null) {
            ArrayList<BasicItemSettingModel> itemList = new ArrayList<>();
            // A malformed icon entry is logged and skipped, so the list keeps only the entries
            // that parsed.
            for (int i = 0; i < iconList.length(); i++) {
                try {
                    JSONObject jsonItem = iconList.getJSONObject(i);
                    BasicItemSettingModel item = new BasicItemSettingModel();

                    item.itemValue = stringParserForUserObject(jsonItem,"value", "ItemValue");
                    item.itemType = intParserForUserObject(jsonItem,"type", "ItemType");

                    itemList.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            loginModel.userIconList = itemList;
        }

        // The user model and login status are stored before the Bus handlers and the broadcast
        // run, so those steps see the new login.
        CtripLoginManager.updateUserModel(loginModel);
        CtripLoginManager.updateLoginStatus(1);
        // Saved credentials are cleared and the auto-login and save flags set to "F".
        CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME", "");
        CtripLoginManager.updateLoginSession("USER_ID", "");
        CtripLoginManager.updateLoginSession("USER_PWD", "");
        CtripLoginManager.updateLoginSession("IS_OVERSEAS", "F");
        CtripLoginManager.updateLoginSession("IS_AUTO_LOGIN", "F");
        CtripLoginManager.updateLoginSession("IS_SAVE_USER_PWD", "F");
        CtripLoginManager.updateLoginSession("IS_SAVE_USER_ID", "F");

        Bus.callData(activity, "login/handleLoginSuccessResponse", loginModel);
        Bus.callData(activity, "login/forceloginSuccess");
        activity.sendBroadcast(new Intent("ctrip.android.view.broadcast.action.login"));

        // Success is reported with no data payload.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(functionName), null);
    }

    @CRNPluginMethod("logOutByLoginCheck")
    public void logOutByLoginCheck(Activity activity, String functionName, ReadableMap data, Callback callback) {
        Bus.callData(activity, "login/logOutByLoginCheck");
    }


    /**
     * Returns the primary key's value when present, else the backup key's, else an empty string.
     */
    private String stringParserForUserObject(@NonNull JSONObject userInfo, @NonNull String key, @NonNull String backupKey) {
        if (userInfo.has(key)) {
            return userInfo.optString(key, "");
        } else if (userInfo.has(backupKey)) {
            return userInfo.optString(backupKey, "");
        } else {
            return "";
        }
    }

    /**
     * Same lookup order as the string parser, giving 0 when neither key exists or the value cannot
     * be read as an int.
     */
    private int intParserForUserObject(@NonNull JSONObject userInfo, @NonNull String key, @NonNull String backupKey) {
        if (userInfo.has(key)) {
            return userInfo.optInt(key, 0);
        } else if (userInfo.has(backupKey)) {
            return userInfo.optInt(backupKey, 0);
        } else {
            return 0;
        }
    }

    /**
     * Returns null when neither key exists or the found value is not a JSON array.
     */
    private static JSONArray arrayParserForUserObject(@NonNull JSONObject params, @NonNull String key, @NonNull String backupKey) {
        JSONArray array;
        if (params.has(key)) {
            array = params.optJSONArray(key);
        } else if (params.has(backupKey)) {
            array = params.optJSONArray(backupKey);
        } else {
            array = null;
        }
        return array;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.LoginBaseEvent loginEvent) {
        if (loginEvent.success) {
            if (loginCallBack != null) {
                WritableNativeMap writableMap = CRNPluginManager.buildSuccessMap(loginFunctionName);
                loginCallBack.invoke(writableMap, getUserInfo());
                loginCallBack = null;
            }
        } else {
            if (loginCallBack != null) {
                WritableNativeMap writableMap = CRNPluginManager.buildFailedMap(1, loginFunctionName, "cancel login");
                loginCallBack.invoke(writableMap);
                loginCallBack = null;
            }
        }
    }

    /**
     * Converts the logged-in user's JSON; any conversion error yields null, which callers pass on
     * as is.
     */
    private WritableNativeMap getUserInfo() {
        JSONObject jsonObject = H5MemberLoginPlugin.getLoginUserJson();
        WritableNativeMap resultMap;
        try {
            resultMap = ReactNativeJson.convertJsonToMap(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            resultMap = null;
        }
        return resultMap;
    }

}
