package ctrip.android.login.provider;

import android.content.Context;

import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.manager.LoginManager;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;

/**
 * The signed-in user. The login keeps the user's ID in the "login_user_info" preferences under
 * "userID"; it is empty while no one is signed in.
 */
public class User {
    public static final String PREFS_NAME = "login_user_info";
    public static final String KEY_USER_ID = "userID";

    /** The signed-in user's ID, or "" when no one is signed in. */
    public static String getUserID() {
        Context context = FoundationContextHolder.getContext();
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_USER_ID, "");
    }

    /**
     * The signed-in user's model; while no one is signed in, a model holding only the stored
     * user ID ("").
     */
    public static LoginUserInfoViewModel getUserModel() {
        LoginUserInfoViewModel model = CtripLoginManager.getUserModel();
        if (model == null) {
            model = new LoginUserInfoViewModel();
            model.userID = getUserID();
        }
        return model;
    }

    /** The ID of the last user that logged in, kept after logout; "" if nobody ever did. */
    public static String getCachedUserID() {
        LoginUserInfoViewModel model = LoginManager.getCachedUserModel();
        return model == null || model.userID == null ? "" : model.userID;
    }

    /** The signed-in user's auth ticket, as the app's base info provider gives it; "" when none. */
    public static String getUserAuth() {
        BaseInfoProvider provider = FoundationLibConfig.getBaseInfoProvider();
        String auth = provider == null ? null : provider.getUserAuth();
        return auth == null ? "" : auth;
    }
}
