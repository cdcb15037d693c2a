package com.ctrip.ubt.mobile.common;

/**
 * The kinds of malfunction the agent reports; the ordinal is the malfunction's type on the wire.
 */
public enum MalfunctionType {
    Error
}
