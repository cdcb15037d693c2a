package ctrip.android.login.manager;

import android.content.Context;
import android.view.View;

import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.foundation.util.DeviceUtil;

/**
 * The login module's helpers: logout, the ticket check, and guarding a view against a second tap.
 */
public class LoginUtil {
    /** How long a tapped view stays disabled. */
    private static final long DISABLE_MS = 500;
    private static final LoginUtil INSTANCE = new LoginUtil();

    public static LoginUtil getInstance() {
        return INSTANCE;
    }

    /** The user logs out: the session ends here; the last user stays cached. */
    public static void logOut() {
        LoginManager.clearSession();
    }

    /** A login check found the session no longer valid: it ends like a logout. */
    public static void logOutByLoginCheck() {
        LoginManager.clearSession();
    }

    /** Whether a member is logged in with a ticket. */
    public boolean isLoginTicketValid() {
        LoginUserInfoViewModel model = LoginManager.getUserModel();
        return LoginManager.isMemberLogin() && model != null && !LoginManager.getLoginTicket().isEmpty();
    }

    /** Gives the slide check the device id it reports with: the system's Android ID. */
    public void setDeviceInfoConfig(ISlideCheckAPI slideCheckAPI, Context context) {
        slideCheckAPI.setDeviceConfig(DeviceUtil.getAndroidID());
    }

    /** Disables a tapped view for a moment, so that a second tap does not repeat its action. */
    public void disabledView(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, DISABLE_MS);
    }
}
