package ctrip.android.login.enums;

/**
 * Where a login was entered: the login page.
 */
public enum LoginEntranceEnum {
    Login
}
