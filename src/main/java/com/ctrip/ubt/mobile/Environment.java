package com.ctrip.ubt.mobile;

/**
 * The environment the agent reports to: production, or the UAT test environment.
 */
public enum Environment {
    PRD, UAT
}
