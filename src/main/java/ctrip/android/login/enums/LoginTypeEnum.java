package ctrip.android.login.enums;

/**
 * Who logs in: a member.
 */
public enum LoginTypeEnum {
    MemberLogin
}
