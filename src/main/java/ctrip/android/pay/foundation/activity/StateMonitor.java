package ctrip.android.pay.foundation.activity;

/**
 * Tells whether the page that a pay worker waits on is in the foreground.
 */
public interface StateMonitor {
    boolean isTargetResumed();
}
