package ctrip.android.pay.view.listener;

/**
 * Told the outcome of a third-party pay: 0 paid, 1 failed, 2 cancelled, 3 cancelled by the user,
 * 4 not known.
 */
public interface ThirdPayResponseListener {
    void onResult(int resultCode);
}
