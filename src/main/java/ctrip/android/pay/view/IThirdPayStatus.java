package ctrip.android.pay.view;

/**
 * The cashier page that takes a third-party app's pay answer from PayTransationWorker (0 paid,
 * 1 failed, 2 cancelled, 4 unknown) instead of the worker answering the caller itself.
 */
public interface IThirdPayStatus {

    void onThirdPayResponseReceived(int thirdPayResult);
}
