package ctrip.business;

/**
 * The error kind a server answer names. NULL when the answer names none.
 */
public enum ErrorCodeFromServerEnum {
    NULL
}
