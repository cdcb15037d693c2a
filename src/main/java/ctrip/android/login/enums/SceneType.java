package ctrip.android.login.enums;

/**
 * The login scene a server answer belongs to: the password login or the dynamic-code login.
 */
public enum SceneType {
    NORMAL_LOGIN,
    DY_LOGIN
}
