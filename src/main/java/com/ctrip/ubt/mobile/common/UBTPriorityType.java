package com.ctrip.ubt.mobile.common;

/**
 * How soon a UBT message is sent: REALTIME messages have their own table and send loop, polled
 * far more often than the NORMAL one.
 */
public enum UBTPriorityType {
    NORMAL, REALTIME
}
