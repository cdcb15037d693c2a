package ctrip.android.pay.foundation.exception;

/**
 * A payment that cannot start: its message says why (with the code of the check that failed).
 */
public class CtripPayException extends Exception {
    public CtripPayException(String message) {
        super(message);
    }
}
