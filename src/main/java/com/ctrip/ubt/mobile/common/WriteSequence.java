package com.ctrip.ubt.mobile.common;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The sequence numbers (sids) that order the records of a launch: each page view takes a new
 * number, and the records after it carry the current one.
 */
public class WriteSequence {
    private static final AtomicLong sid = new AtomicLong();

    /** The current launch: the agent's boot count. */
    public static long getLaunchId() {
        return DispatcherContext.getInstance().getCurrentBootCount();
    }

    public static long createSidNumForPV() {
        return sid.incrementAndGet();
    }

    public static long getSidSequenceNum() {
        return sid.get();
    }
}
