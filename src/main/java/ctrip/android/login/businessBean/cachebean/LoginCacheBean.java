package ctrip.android.login.businessBean.cachebean;

/**
 * What the last member login left: the server's result code (10001 wrong account or password).
 */
public class LoginCacheBean {
    private static final LoginCacheBean INSTANCE = new LoginCacheBean();

    public int errorCode;

    public static LoginCacheBean getInstance() {
        return INSTANCE;
    }
}
