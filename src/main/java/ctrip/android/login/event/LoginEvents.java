package ctrip.android.login.event;

/**
 * Events the login module posts on CtripEventBus.
 */
public class LoginEvents {

    /**
     * Posted when a login ends; success tells whether it went through.
     */
    public static class LoginBaseEvent {
        public boolean success;
    }
}
