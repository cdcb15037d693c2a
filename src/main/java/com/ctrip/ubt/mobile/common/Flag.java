package com.ctrip.ubt.mobile.common;

/**
 * Whether a UBT package may be sent as built (OK), or is too large and must be split (FAIL).
 */
public enum Flag {
    OK, FAIL
}
