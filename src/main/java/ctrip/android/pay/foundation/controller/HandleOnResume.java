package ctrip.android.pay.foundation.controller;

/**
 * What a payment page does when it comes back to the foreground.
 */
public interface HandleOnResume {
    void onResume();
}
