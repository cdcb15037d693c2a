package ctrip.android.pay.foundation.mock;

/**
 * Hears the end of a baffle HTTP request: its status (CtripPayHttpClient.SUCCESS, FAIL, ...) and
 * the body it read.
 */
public interface HttpResultListener {
    void onResult(int status, String result);
}
