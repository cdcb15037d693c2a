package ctrip.android.httpv2;

/**
 * Why a request failed: the HTTP status code, or -1 when no usable response came.
 */
public class CTHTTPException extends Exception {
    public final int errorCode;

    public CTHTTPException(int errorCode, String message, Exception cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
