package ctrip.android.login.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.provider.User;
import ctrip.foundation.FoundationContextHolder;

/**
 * Holds the login session: the login status, the user model, the login ticket and the session
 * values the login pages keep (account name, auto-login choice, ...). All of it is kept in the
 * app's "login_user_info" preferences, so a login lasts across restarts until logout.
 */
public class LoginManager {
    /** Nobody is logged in. */
    public static final int STATUS_LOGOUT = 0;
    public static final int STATUS_MEMBER = 1;
    public static final int STATUS_NON_MEMBER = 2;

    private static final String KEY_STATUS = "loginStatus";
    private static final String KEY_USER_MODEL = "userModel";
    private static final String KEY_CACHED_USER_MODEL = "cachedUserModel";
    private static final String KEY_TICKET = "loginTicket";
    private static final String SESSION_PREFIX = "session_";

    private static SharedPreferences prefs() {
        return FoundationContextHolder.getContext().getSharedPreferences(User.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isMemberLogin() {
        return prefs().getInt(KEY_STATUS, STATUS_LOGOUT) == STATUS_MEMBER;
    }

    public static boolean isNonMemberLogin() {
        return prefs().getInt(KEY_STATUS, STATUS_LOGOUT) == STATUS_NON_MEMBER;
    }

    public static boolean isLoginOut() {
        return prefs().getInt(KEY_STATUS, STATUS_LOGOUT) == STATUS_LOGOUT;
    }

    /** 0 logged out, 1 member login, 2 non-member login. */
    public static void updateLoginStatus(int status) {
        prefs().edit().putInt(KEY_STATUS, status).apply();
    }

    /** The logged-in user, or null when nobody is logged in. */
    public static LoginUserInfoViewModel getUserModel() {
        String json = prefs().getString(KEY_USER_MODEL, null);
        return json == null ? null : JSON.parseObject(json, LoginUserInfoViewModel.class);
    }

    /** The last user that logged in, kept after logout; null if nobody ever did. */
    public static LoginUserInfoViewModel getCachedUserModel() {
        String json = prefs().getString(KEY_CACHED_USER_MODEL, null);
        return json == null ? null : JSON.parseObject(json, LoginUserInfoViewModel.class);
    }

    /** The logged-in user, or an empty model when nobody is logged in. */
    public static LoginUserInfoViewModel safeGetUserModel() {
        LoginUserInfoViewModel model = getUserModel();
        return model == null ? new LoginUserInfoViewModel() : model;
    }

    /** Keeps model as the session's user (and as the last user); its ID is the stored user ID. */
    public static void updateUserModel(LoginUserInfoViewModel model) {
        String json = JSON.toJSONString(model);
        prefs().edit()
                .putString(KEY_USER_MODEL, json)
                .putString(KEY_CACHED_USER_MODEL, json)
                .putString(User.KEY_USER_ID, model.userID == null ? "" : model.userID)
                .apply();
    }

    public static String getLoginTicket() {
        return prefs().getString(KEY_TICKET, "");
    }

    public static void updateLoginTicket(String ticket) {
        prefs().edit().putString(KEY_TICKET, ticket == null ? "" : ticket).apply();
    }

    public static void updateLoginSession(String key, String value) {
        prefs().edit().putString(SESSION_PREFIX + key, value).apply();
    }

    /** The session value under key, or "" when none is kept. */
    public static String getLoginSessionForKey(String key) {
        return prefs().getString(SESSION_PREFIX + key, "");
    }

    /** Ends the session: status, user, user ID and ticket; the last user stays cached. */
    static void clearSession() {
        prefs().edit()
                .putInt(KEY_STATUS, STATUS_LOGOUT)
                .remove(KEY_USER_MODEL)
                .remove(KEY_TICKET)
                .putString(User.KEY_USER_ID, "")
                .apply();
    }
}
