/*
 * Fallback user-info provider that reports no user: each getter returns null and both login checks
 * return false, served as a lazily created singleton.
 */
package ctrip.common.userinfo;

import ctrip.android.basebusiness.login.CTUserInfoProvider;

public class DefaultUserInfoProvider implements CTUserInfoProvider.ICTUserInfoProvider {

    private static DefaultUserInfoProvider instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static DefaultUserInfoProvider getInstance() {
        if (instance == null) {
            instance = new DefaultUserInfoProvider();
        }
        return instance;
    }

    @Override
    public String getUserID() {
        return null;
    }

    @Override
    public String getDUID() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public boolean isMemberLogin() {
        return false;
    }

    @Override
    public boolean isNonMemberLogin() {
        return false;
    }

    @Override
    public String getUserAuth() {
        return null;
    }
}
