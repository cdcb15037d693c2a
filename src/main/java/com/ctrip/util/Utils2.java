package com.ctrip.util;

public final class Utils2 {

    /**
     * Private so the class cannot be instantiated; it has no members.
     */
    private Utils2() {
        //no instance
    }
}
