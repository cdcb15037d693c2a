package ctrip.android.pay.foundation.listener;

/**
 * Hears the end of a payment view's animation.
 */
public interface OnAnimationEndListener {
    void onAnimationEnd();
}
