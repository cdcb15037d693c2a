package ctrip.android.pay.foundation.callback;

/**
 * Hears the Result of a payment step.
 */
public interface ResultCallback<T, R> {
    R onResult(Result<T> result);
}
