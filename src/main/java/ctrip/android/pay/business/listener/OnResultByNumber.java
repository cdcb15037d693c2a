package ctrip.android.pay.business.listener;

/**
 * Hears an outcome given as a number (for a third-party app's answer: 0 done, anything else not).
 */
public interface OnResultByNumber {
    void onResult(int result);
}
