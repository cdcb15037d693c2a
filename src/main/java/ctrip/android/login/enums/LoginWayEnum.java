package ctrip.android.login.enums;

/**
 * How a login was made: in the app.
 */
public enum LoginWayEnum {
    App
}
