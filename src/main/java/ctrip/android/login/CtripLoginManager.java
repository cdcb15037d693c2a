package ctrip.android.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.network.serverapi.GetCountryCode;
import ctrip.android.login.provider.LoginUserInfoViewModel;

/**
 * The login module's public face: the login state and the way to the login page.
 */
public class CtripLoginManager {
    /** The login module's screen; it is started by name. */
    private static final String LOGIN_ACTIVITY = "ctrip.android.view.CtripLoginActivity";
    /** The request code the login page's result comes back with. */
    private static final int LOGIN_REQUEST_CODE = 0x4001;

    public static boolean isMemberLogin() {
        return LoginManager.isMemberLogin();
    }

    public static boolean isNonMemberLogin() {
        return LoginManager.isNonMemberLogin();
    }

    public static LoginUserInfoViewModel getUserModel() {
        return LoginManager.getUserModel();
    }

    public static void updateUserModel(LoginUserInfoViewModel model) {
        LoginManager.updateUserModel(model);
    }

    /** 0 logged out, 1 member login, 2 non-member login. */
    public static void updateLoginStatus(int status) {
        LoginManager.updateLoginStatus(status);
    }

    public static void updateLoginSession(String key, String value) {
        LoginManager.updateLoginSession(key, value);
    }

    public static String getLoginSessionForKey(String key) {
        return LoginManager.getLoginSessionForKey(key);
    }

    /**
     * Keeps the account a registration just made as the session's account, so that the login
     * page offers it; the password is not kept.
     */
    public static void loginSuccess(String userID, String password) {
        LoginManager.updateLoginSession("USER_ACCOUNT_NAME", userID);
        LoginManager.updateLoginSession("USER_ID", userID);
    }

    /**
     * Opens the login page for a result. The page reads the builder under "LoginModelBuilder".
     */
    public static void goLogin(CtripLoginModel model, Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, LOGIN_ACTIVITY);
        Bundle bundle = new Bundle();
        bundle.putSerializable("LoginModelBuilder", model.builder);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /** Hears the country (phone code) that the user picked in the country code list. */
    public interface CountryCodeSelCallBack {
        void onItemClick(GetCountryCode.CountryCodeInfoModel countryCode);
    }

    /** Hears how a real-name check ended: its status code and message. */
    public interface CheckRealNameCallBack {
        void onCheckResult(int statusCode, String message);
    }

    /** Hears how binding the user's Qunar account ended. */
    public interface QunaerBindCallback {
        void onResponse(QunaerResponse response);
    }

    /** Hears how unbinding the user's Qunar account ended. */
    public interface QunaerUnBindCallback {
        void onResponse(QunaerResponse response);
    }

    /** Hears the WeChat user info, as JSON, that a WeChat authorisation gave. */
    public interface WechatUserInfoCallBack {
        void onResponse(org.json.JSONObject userInfo);
    }

    /** Hears how a third-party (WeChat) authorisation ended. */
    public interface ThirdCallback {
        void onResponse(ThirdResponse response);
    }

    /** The answer of a third-party authorisation: its access string, or a message why none came. */
    public static class ThirdResponse {
        public String accessStr;
        public String message;
    }

    /** The answer to a Qunar account bind. */
    public static class QunaerResponse {
        public int statusCode;
        public String message;
    }
}
