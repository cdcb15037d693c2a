package ctrip.android.login.enums;

/**
 * The kind of login page a login came from.
 */
public enum LoginWidgetTypeEnum {
    NormalType,
    OverseasLogin
}
