package ctrip.android.login.manager;

import ctrip.android.login.provider.LoginUserInfoViewModel;

/**
 * Holds the login state of this process: the login status and the user model. The login flow
 * writes them; everyone else reads them here.
 */
public class LoginManager {
    /** 0 logged out, 1 member login. */
    private static volatile int loginStatus = 0;
    private static volatile LoginUserInfoViewModel userModel;

    public static boolean isMemberLogin() {
        return loginStatus == 1;
    }

    public static LoginUserInfoViewModel getUserModel() {
        return userModel;
    }
}
