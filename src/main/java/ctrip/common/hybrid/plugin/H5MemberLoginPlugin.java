/*
 * Bridges login actions between a hybrid web page and the native login layer. Each
 * @JavascriptInterface method parses the page's JSON through H5URLCommand, does its work either
 * directly or on mHandler, and answers the page through callBackToH5 with the command's callback
 * tag. Member login opens the native login screen and waits for its activity result. Non-member
 * login and finishedRegister send a service request and reply from server callbacks matched by
 * token. Replies that carry user data are built by getLoginUserJson from the current login state,
 * while finishedLogin writes page-supplied user data into the native login state; callback tags
 * and the non-member token live in fields, so a repeated call replaces the earlier pending tag.
 */
package ctrip.common.hybrid.plugin;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.common.sotp.CtripBussinessExchangeModel;
import ctrip.android.common.sotp.CtripServerInterfaceNormal;
import ctrip.android.ctlogin.uilib.CtripServerManager;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.CtripLoginModel;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.provider.User;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.common.activityresult.ActivityResultManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5MemberLoginPlugin extends H5Plugin implements H5Fragment.H5MemberLoginInterface {
    /**
     * Callback tag of the latest memberLogin call. finishedMemberLogin replies to it whether it is
     * triggered by the activity result or through the H5Fragment interface.
     */
    private String memberLoginCallback;
    private String nonMemberCallback;
    /**
     * Token of the pending non-member request. loginServerCallback replies only when the server
     * token contains this value, so an empty value suppresses the reply.
     */
    private String nonMemberToken;
    private String registerCallback;
    /**
     * At most one listener is registered at a time, because memberLogin removes the previous one
     * before adding a new one.
     */
    private ActivityResultManager.ActivityResultListener memberLoginResultListener;
    public static String userTag = "User_a";
    /**
     * 非会员登录中盖掉其他登录Session
     */
    public static final String NO_MEMBER_LOGIN = "no member login";
    public static final String NO_MEMBER_ERROR = "no member error";

    public H5MemberLoginPlugin() {
        super();
    }

    public H5MemberLoginPlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public H5MemberLoginPlugin(H5WebView h5WebView) {
        super(h5WebView);
    }

    /**
     * Replies at once with user JSON when a member is already logged in; otherwise it opens the
     * native login screen and replies when the result arrives. Nothing is sent back when the
     * arguments are missing or no host activity exists. With isShowNonMemberLogin the builder gets
     * mode 3 and is told to show the member choice; otherwise mode 1 is used.
     */
    @JavascriptInterface
    public void memberLogin(String json) {
        this.writeLog(json);
        H5URLCommand command = new H5URLCommand(json);
        JSONObject argJson = command.getArgumentsDict();
        if (argJson != null) {
            boolean isShowNonMemberLogin = argJson.optBoolean("isShowNonMemberLogin", false);
            boolean isLookOrderByMobile = argJson.optBoolean("isLookOrderByMobile", false);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            // Stored before either branch because finishedMemberLogin reads this field rather than
            // taking the tag as a parameter.
            memberLoginCallback = command.getCallbackTagName();
            if (CtripLoginManager.isMemberLogin()) {
                finishedMemberLogin(true);
            } else if (h5Activity != null) {
                // Dropping the old listener keeps a repeated call from producing two replies for
                // one login result.
                if (memberLoginResultListener != null) {
                    ActivityResultManager.getInstance().removeResultListener(memberLoginResultListener);
                }
                memberLoginResultListener = new ActivityResultManager.ActivityResultListener() {
                    @Override
                    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                        // Results with other request codes are left to other listeners by
                        // returning false.
                        if (requestCode == 0x4001) {
                            if (resultCode == Activity.RESULT_OK) {
                                finishedMemberLogin(true);
                            } else {
                                finishedMemberLogin(false);
                            }
                            // Unregistering after the first matching result makes the listener
                            // one-shot.
                            ActivityResultManager.getInstance().removeResultListener(this);
                            // The field is cleared only if it still points here, since a later
                            // memberLogin call may already have installed its own listener.
                            if (memberLoginResultListener == this) {
                                memberLoginResultListener = null;
                            }
                            return true;
                        }
                        return false;
                    }
                };
                // Registered before goLogin, so the result cannot arrive while no listener is in
                // place.
                ActivityResultManager.getInstance().addResultListener(memberLoginResultListener);
                CtripLoginModel loginModel;
                if (isShowNonMemberLogin) {
                    CtripLoginModel.LoginModelBuilder builder = new CtripLoginModel.LoginModelBuilder(3, "");
                    builder.setShowMemberOrNot(true);
                    loginModel = builder.creat();
                } else {
                    loginModel = new CtripLoginModel.LoginModelBuilder(1).creat();
                }
                if (h5Activity != null) {
                    CtripLoginManager.goLogin(loginModel, h5Activity);
                }
            }
        }
    }

    /**
     * On success the page receives getLoginUserJson, which can still be null if the login state
     * reports neither member nor non-member. On failure it receives null.
     */
    @Override
    public void finishedMemberLogin(boolean isSussess) {//完成登录
        if (isSussess) {
            callBackToH5(memberLoginCallback, getLoginUserJson());
        } else {
            callBackToH5(memberLoginCallback, null);
        }
    }

    /**
     * Starts a non-member login request on the handler thread. The page's reply comes later from
     * loginServerCallback, or at once with null if no request can be built.
     */
    @JavascriptInterface
    public void nonMemberLogin(String json) {
        writeLog(json);
        H5URLCommand command = new H5URLCommand(json);
        nonMemberCallback = command.getCallbackTagName();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null send model means no request was built, so the page gets a null reply and
                // nothing is sent.
                SenderResultModel model = (SenderResultModel) Bus.callData(mContext, "login/sendNonMemberLogin");
                if (model == null) {
                    callBackToH5(nonMemberCallback, null);
                    return;
                }
                // Saved before sending because loginServerCallback matches the later server reply
                // against this token.
                nonMemberToken = model.getToken();
                // Other sessions are cancelled under NO_MEMBER_LOGIN before this request is sent.
                // h5Fragment takes precedence over hybridv3Fragment; with neither set, no request
                // goes out and the page gets no reply.
                if (h5Fragment != null) {
                    h5Fragment.cancelOtherSession(NO_MEMBER_LOGIN, nonMemberToken);
                } else if (hybridv3Fragment != null) {
                    hybridv3Fragment.cancelOtherSession(NO_MEMBER_LOGIN, nonMemberToken);
                }
                // Sent without a progress dialog or cover, but cancellable and with error info
                // shown.
                CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(model)
                        .setbShowProcess(false).setJumpFirst(false)
                        .setbIsCancleable(true).setbIsShowErrorInfo(true)
                        .setbShowCover(false).create();
                exchangeModel.addServerInterface(loginServerCallback);
                if (h5Fragment != null) {
                    CtripServerManager.getTargetNow(exchangeModel, h5Fragment, null);
                } else if (hybridv3Fragment != null) {
                    CtripServerManager.getTargetNow(exchangeModel, hybridv3Fragment, null);
                }
            }
        });
    }

    /**
     * Builds the non-member reply: a timeout one year from now formatted with DateUtil format 14,
     * timeby 1, and a data object with user ID, auth, bound mobile, IsNonUser true, the first icon
     * value if one exists, and the stored sauth. Returns null if any put throws JSONException.
     */
    public static JSONObject buildNonMemberUserJson() {
        JSONObject userJson = new JSONObject();
        try {
            Calendar current = CtripTime.getCurrentCalendar();
            current.add(Calendar.YEAR, 1);
            userJson.put("timeout",
                    DateUtil.getCalendarStrBySimpleDateFormat(current, 14));
            userJson.put("timeby", 1);
            JSONObject dataJson = new JSONObject();
            userJson.put("data", dataJson);
            LoginUserInfoViewModel model = CtripLoginManager.getUserModel();
            dataJson.put("UserID", User.getUserID());
            dataJson.put("Auth", model.authentication);
            dataJson.put("BindMobile", model.bindedMobilePhone);
            dataJson.put("IsNonUser", true);
            // Only the first icon is exposed, and only when the list is non-empty and its first
            // entry is non-null.
            if (model.userIconList != null && model.userIconList.size() > 0 && model.userIconList.get(0) != null) {
                dataJson.put("headIcon", model.userIconList.get(0).itemValue);
            }
            String sauth = PreferenceManager
                    .getDefaultSharedPreferences(FoundationContextHolder.getApplication()).getString("sauth", "");
            // A missing or empty preference value is sent as an empty string, so SAuth is always
            // present in the data object.
            dataJson.put("SAuth", StringUtil.emptyOrNull(sauth) ? "" : sauth);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return null;
        }
        return userJson;
    }

    /**
     * Builds the member reply with the same timeout and timeby envelope as the non-member one,
     * plus profile fields. Numeric fields such as experience, gender and vipGrade are sent as
     * strings; for example, vipGrade 2 becomes "2".
     */
    private static JSONObject buildMemberUserJson() {
        JSONObject userJson = new JSONObject();
        Calendar current = CtripTime.getCurrentCalendar();
        current.add(Calendar.YEAR, 1);
        // Computed outside the try because current is reused below for ExpiredTime, so both fields
        // describe the same instant one year ahead.
        String endTimeStr = DateUtil.getCalendarStrBySimpleDateFormat(current, 14);
        try {
            userJson.put("timeout", endTimeStr);
            userJson.put("timeby", 1);
            JSONObject dataJson = new JSONObject();
            userJson.put("data", dataJson);
            LoginUserInfoViewModel viewModel = CtripLoginManager.getUserModel();
            dataJson.put("UserID", User.getUserID());
            dataJson.put("UserName", viewModel.userName);
            dataJson.put("NickName", viewModel.nickName);
            dataJson.put("Mobile", viewModel.mobilephone);
            dataJson.put("Address", viewModel.address);
            dataJson.put("Birthday", viewModel.birthday);
            dataJson.put("Experience", "" + viewModel.experience);
            dataJson.put("Gender", "" + viewModel.gender);
            dataJson.put("PostCode", CtripLoginManager.getUserModel().postCode);
            dataJson.put("VipGrade", "" + viewModel.vipGrade);
            dataJson.put("VipGradeRemark", viewModel.vipGradeRemark);
            dataJson.put("Email", viewModel.email);
            // Epoch milliseconds of that same instant, sent as a string.
            dataJson.put("ExpiredTime", "" + current.getTimeInMillis());
            dataJson.put("IsNonUser", false);
            dataJson.put("Auth", viewModel.authentication);
            dataJson.put("BindMobile", viewModel.bindedMobilePhone);
            if (viewModel.userIconList != null && viewModel.userIconList.size() > 0 && viewModel.userIconList.get(0) != null) {
                dataJson.put("headIcon", viewModel.userIconList.get(0).itemValue);
            }
            // A fixed success message, since this private builder is only called from
            // getLoginUserJson after isMemberLogin returns true.
            dataJson.put("LoginErrMsg", "登录成功");
            String sauth = PreferenceManager
                    .getDefaultSharedPreferences(FoundationContextHolder.getApplication()).getString("sauth", "");
            dataJson.put("SAuth", StringUtil.emptyOrNull(sauth) ? "" : sauth);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return null;
        }
        return userJson;
    }

    /**
     * Member state is checked first, so a state that reports both yields the member form. Null
     * means no login, and callers pass that null on to the page.
     */
    public static JSONObject getLoginUserJson() {
        JSONObject result;
        if (CtripLoginManager.isMemberLogin()) {
            result = buildMemberUserJson();
        } else if (CtripLoginManager.isNonMemberLogin()) {
            result = buildNonMemberUserJson();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Replies right away with the current login JSON, or null, without starting any login flow.
     */
    @JavascriptInterface
    public void memberAutoLogin(String json) {
        writeLog(json);
        H5URLCommand command = new H5URLCommand(json);
        JSONObject obj = getLoginUserJson();
        callBackToH5(command.getCallbackTagName(), obj);
    }

    /**
     * Replies with the hybrid init parameters that the business config returns for this context.
     */
    @JavascriptInterface
    public void initMemberH5Info(String json) {
        writeLog(json);
        H5URLCommand command = new H5URLCommand(json);
        JSONObject hybridHeadInfoJson = HybridConfig.getHybridBusinessConfig().getHybridInitParams(mContext);
        callBackToH5(command.getCallbackTagName(), hybridHeadInfoJson);
    }

    /**
     * Opens the native login screen with builder mode 4 and keeps the callback tag in
     * registerCallback. This method sends no reply, and it opens nothing without a host activity.
     */
    @JavascriptInterface
    public void memberRegister(String json) {
        writeLog(json);
        H5URLCommand command = new H5URLCommand(json);
        registerCallback = command.getCallbackTagName();
        CtripLoginModel loginModel = new CtripLoginModel.LoginModelBuilder(4).creat();
        if (h5Activity != null) {
            CtripLoginManager.goLogin(loginModel, h5Activity);
        }
    }

    /**
     * Logs in with the credentials the page sends after registering. The page then gets a null
     * reply, and the host activity closes on success, on failure or when no request is built; a
     * cancel replies without closing.
     */
    @JavascriptInterface
    public void finishedRegister(String json) {
        writeLog(json);
        H5URLCommand command = new H5URLCommand(json);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                JSONObject argumentsDict = command.getArgumentsDict();
                if (argumentsDict != null) {
                    JSONObject json = argumentsDict.optJSONObject("userInfoJson");
                    // A missing userInfoJson object gets a null reply. With no arguments at all,
                    // nothing is sent back.
                    if (json == null) {
                        callBackToH5(command.getCallbackTagName(), null);
                        return;
                    }
                    String userID = json.optString("userID", "");
                    String passWord = json.optString("password", "");
                    // loginSuccess runs only when both values are non-empty. The login request
                    // below is sent in either case, with empty strings where keys are absent.
                    if (!StringUtil.emptyOrNull(userID) && !StringUtil.emptyOrNull(passWord)) {
                        CtripLoginManager.loginSuccess(userID, passWord);
                    }
                    SenderResultModel model = (SenderResultModel) Bus.callData(mContext, "login/sendLogin", userID, passWord, false);
                    if (model == null) {
                        callBackToH5(command.getCallbackTagName(), null);
                        if (h5Activity != null) {
                            h5Activity.finish();
                        }
                        return;
                    }
                    CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(model)
                            .setJumpFirst(false)
                            .setProcessText("登录中 ...")
                            .setbIsCancleable(false)
                            .setbIsShowErrorInfo(true)
                            .setbShowCover(true);
                    // Kept final so the anonymous listener can compare it with the token of each
                    // success callback.
                    final String token = model.getToken();
                    CtripBussinessExchangeModel exchangeModel = builder.create();
                    exchangeModel.addServerInterface(new CtripServerInterfaceNormal() {
                        @Override
                        public void bussinessStar(SenderResultModel sendModel) {
                            super.bussinessStar(sendModel);
                        }

                        @Override
                        public void bussinessSuccess(String bussinessToken, ResponseModel responseModel, boolean cacheData) {
                            super.bussinessSuccess(bussinessToken, responseModel, cacheData);
                            // Success from a different request is ignored. The fail and cancel
                            // handlers do not check the token.
                            if (bussinessToken.equals(token)) {
                                callBackToH5(command.getCallbackTagName(), null);
                                if (h5Activity != null) {
                                    h5Activity.finish();

                                }
                            }
                        }

                        @Override
                        public void bussinessFail(String bussinessToken, ResponseModel responseModel, boolean cacheData) {
                            super.bussinessFail(bussinessToken, responseModel, cacheData);
                            callBackToH5(command.getCallbackTagName(), null);
                            if (h5Activity != null) {
                                h5Activity.finish();
                            }
                        }

                        @Override
                        public void bussinessCancel(String bussinessToken, ResponseModel responseModel) {
                            super.bussinessCancel(bussinessToken, responseModel);
                            callBackToH5(command.getCallbackTagName(), null);
                        }
                    });
                    // Sent only through h5Fragment, unlike nonMemberLogin, which also falls back
                    // to hybridv3Fragment.
                    CtripServerManager.getTargetNow(exchangeModel, h5Fragment, null);
                }
            }

        });
    }

    /**
     * Takes user data the page collected and installs it as the native logged-in user, then
     * replies with null. Each field is read with a short key first and a long key second, so both
     * naming styles are accepted.
     */
    @JavascriptInterface
    public void finishedLogin(String json) {
        this.writeLog(json);
        H5URLCommand command = new H5URLCommand(json);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject argumentsDict = command.getArgumentsDict();
                if (argumentsDict != null) {
                    JSONObject json = argumentsDict.optJSONObject("userInfoJson");
                    if (json == null) {
                        callBackToH5(command.getCallbackTagName(), null);
                        return;
                    }
                    LoginUserInfoViewModel loginUserInfoViewModel = new LoginUserInfoViewModel();
                    // Example: {"uid":"42","UserID":"7"} yields "42", {"UserID":"7"} yields "7",
                    // and neither key yields an empty string.
                    loginUserInfoViewModel.userID = optStringEither(json, "uid", "UserID");
                    loginUserInfoViewModel.userName = optStringEither(json, "uname", "UserName");
                    loginUserInfoViewModel.mobilephone = optStringEither(json, "phone", "Mobilephone");
                    loginUserInfoViewModel.bindedMobilePhone = optStringEither(json, "bindedphone", "BindedMobilePhone");
                    loginUserInfoViewModel.telephone = optStringEither(json, "tel", "Telephone");
                    loginUserInfoViewModel.gender = optIntEither(json, "gender", "Gender");
                    loginUserInfoViewModel.address = optStringEither(json, "addr", "Address");
                    loginUserInfoViewModel.postCode = optStringEither(json, "post", "PostCode");
                    loginUserInfoViewModel.birthday = optStringEither(json, "birth", "Birthday");
                    loginUserInfoViewModel.email = optStringEither(json, "email", "Email");
                    loginUserInfoViewModel.experience = optIntEither(json, "experience", "Experience");
                    loginUserInfoViewModel.vipGrade = optIntEither(json, "vipgrade", "VipGrade");
                    loginUserInfoViewModel.vipGradeRemark = optStringEither(json, "vipremark", "VipGradeRemark");
                    loginUserInfoViewModel.signUpdate = optStringEither(json, "signdate", "SignUpdate");
                    loginUserInfoViewModel.authentication = optStringEither(json, "auth", "Authentication");
                    loginUserInfoViewModel.nickName = optStringEither(json, "nick", "NickName");
                    // Null when the chosen key holds no array, in which case the model keeps its
                    // default icon list.
                    JSONArray jsonArray = optArrayEither(json, "icons", "UserIconList");
                    if (jsonArray != null) {
                        ArrayList<BasicItemSettingModel> userIconList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                // An element that is not an object throws here. It is skipped, and
                                // the loop continues with the next element.
                                JSONObject singleIcon = jsonArray.getJSONObject(i);
                                BasicItemSettingModel iconModel = new BasicItemSettingModel();
                                iconModel.itemValue = optStringEither(singleIcon, "value", "ItemValue");
                                iconModel.itemType = optIntEither(singleIcon, "type", "ItemType");
                                userIconList.add(iconModel);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        loginUserInfoViewModel.userIconList = userIconList;
                    }
                    // The model is stored first, then the login status and session values are set;
                    // the bus handlers, the login broadcast and finally the page reply follow in
                    // that order.
                    CtripLoginManager.updateUserModel(loginUserInfoViewModel);
                    CtripLoginManager.updateLoginStatus(1);
                    // The account, ID and password session values are set empty, and the overseas,
                    // auto-login and save flags are set to F.
                    CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME", "");
                    CtripLoginManager.updateLoginSession("USER_ID", "");
                    CtripLoginManager.updateLoginSession("USER_PWD", "");
                    CtripLoginManager.updateLoginSession("IS_OVERSEAS", "F");
                    CtripLoginManager.updateLoginSession("IS_AUTO_LOGIN", "F");
                    CtripLoginManager.updateLoginSession("IS_SAVE_USER_PWD", "F");
                    CtripLoginManager.updateLoginSession("IS_SAVE_USER_ID", "F");
                    Bus.callData(mContext, "login/handleLoginSuccessResponse", loginUserInfoViewModel);
                    Bus.callData(mContext, "login/forceloginSuccess");
                    // Broadcasts the login action after both bus handlers have run and before the
                    // page is answered.
                    mContext.sendBroadcast(new Intent("ctrip.android.view.broadcast.action.login"));
                    callBackToH5(command.getCallbackTagName(), null);
                }
            }
        });
    }

    /**
     * Returns the value under key if that key exists, else the value under altKey, else an empty
     * string. Presence decides, so a key that holds an empty value still wins over altKey.
     */
    private String optStringEither(@NonNull JSONObject json, @NonNull String key, @NonNull String altKey) {
        if (json.has(key)) {
            return json.optString(key, "");
        }
        if (json.has(altKey)) {
            return json.optString(altKey, "");
        }
        return "";
    }

    /**
     * Uses the same lookup order as optStringEither, with 0 as the fallback. optInt also converts
     * numeric strings, so {"gender":"1"} gives 1, while a non-numeric value gives 0.
     */
    private int optIntEither(@NonNull JSONObject json, @NonNull String key, @NonNull String altKey) {
        if (json.has(key)) {
            return json.optInt(key, 0);
        }
        if (json.has(altKey)) {
            return json.optInt(altKey, 0);
        }
        return 0;
    }

    /**
     * Uses the same lookup order. Returns null when neither key exists, or when the value under
     * the chosen key is not an array; altKey is not tried in that case.
     */
    private JSONArray optArrayEither(@NonNull JSONObject json, @NonNull String key, @NonNull String altKey) {
        if (json.has(key)) {
            return json.optJSONArray(key);
        }
        if (json.has(altKey)) {
            return json.optJSONArray(altKey);
        }
        return null;
    }

    /**
     * On the handler thread, logs out through the login bus handler, then the call handler, and
     * only afterwards replies to the page with null.
     */
    @JavascriptInterface
    public void userLogout(String json) {
        this.writeLog(json);
        H5URLCommand command = new H5URLCommand(json);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Bus.callData(mContext, "login/logOutByLoginCheck");
                Bus.callData(mContext, "call/logoutAgora");

                callBackToH5(command.getCallbackTagName(), null);
            }

        });
    }

    /**
     * 登录服务请求回调函数
     */
    private CtripServerInterfaceNormal loginServerCallback = new CtripServerInterfaceNormal() {
        // Replies to nonMemberCallback only for tokens that contain the saved nonMemberToken, so
        // callbacks from other requests are ignored. Success builds the non-member JSON at reply
        // time, which can be null if building fails.
        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isCache) {
            if (!StringUtil.emptyOrNull(nonMemberToken) && token.contains(nonMemberToken)) {
                JSONObject loginSuccessJSON = buildNonMemberUserJson();
                callBackToH5(nonMemberCallback, loginSuccessJSON);
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isCache) {
            // Failure sends a null reply, under the same token match as success.
            if (!StringUtil.emptyOrNull(nonMemberToken) && token.contains(nonMemberToken)) {
                callBackToH5(nonMemberCallback, null);
            }
        }
    };
}
