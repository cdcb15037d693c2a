package ctrip.android.login.businessBean.cachebean;

/**
 * What the last verify code request or code check left: its result (0 done, 301 too many, 302
 * wrong code, 303 asked again within 60 seconds, 304 code expired), and after a right code the
 * token and the phone's member user ID.
 */
public class VerifyCodeCacheBean {
    private static final VerifyCodeCacheBean INSTANCE = new VerifyCodeCacheBean();

    public int result = -1;
    public String uID = "";
    public String token = "";

    public static VerifyCodeCacheBean getInstance() {
        return INSTANCE;
    }

    public void clean() {
        result = -1;
        uID = "";
        token = "";
    }
}
