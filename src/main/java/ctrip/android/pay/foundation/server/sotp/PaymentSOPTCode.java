package ctrip.android.pay.foundation.server.sotp;

/**
 * Error codes the pay SOTP client makes itself, beside the server's own: a baffle that has no
 * data for the request, and an answer of another class than the one asked for.
 */
public enum PaymentSOPTCode {
    NOT_SELECTED(2300101),
    INVALID_TYPE_COST(2300102);

    private final int errorCode;

    PaymentSOPTCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
