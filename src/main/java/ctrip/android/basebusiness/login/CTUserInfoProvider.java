package ctrip.android.basebusiness.login;

/**
 * Where the base libraries learn who the user is. The app sets the provider at start.
 */
public class CTUserInfoProvider {
    private static ICTUserInfoProvider provider;

    public interface ICTUserInfoProvider {
        String getUserID();

        String getDUID();

        String getUserName();

        boolean isMemberLogin();

        boolean isNonMemberLogin();

        String getUserAuth();
    }

    public static void setProvider(ICTUserInfoProvider userInfoProvider) {
        provider = userInfoProvider;
    }
}
