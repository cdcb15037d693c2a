package ctrip.android.login.provider;

/**
 * The signed-in user as the login module keeps it.
 */
public class LoginUserInfoViewModel {
    public String userName;
    public String userID;
    public String bindedMobilePhone;
    public String telephone;
}
