package ctrip.android.login.businessBean.cachebean;

/**
 * What the last dynamic login code request left: its result (0 sent, 301 too many today, 302
 * phone not bound, 303 asked again within 60 seconds).
 */
public class DynamicPwdCacheBean {
    private static final DynamicPwdCacheBean INSTANCE = new DynamicPwdCacheBean();

    public int result = -1;

    public static DynamicPwdCacheBean getInstance() {
        return INSTANCE;
    }

    public void clean() {
        result = -1;
    }
}
