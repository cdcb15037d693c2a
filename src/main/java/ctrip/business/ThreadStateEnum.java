package ctrip.business;

/**
 * State of a request in ThreadStateManager: running ("activite") or cancelled.
 */
public enum ThreadStateEnum {
    activite, cancel
}
