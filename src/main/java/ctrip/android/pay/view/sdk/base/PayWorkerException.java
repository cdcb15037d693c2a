package ctrip.android.pay.view.sdk.base;

/**
 * PayTransationWorker was given what it cannot work with (for example no StateMonitor).
 */
public class PayWorkerException extends Exception {

    public PayWorkerException(String message) {
        super(message);
    }
}
