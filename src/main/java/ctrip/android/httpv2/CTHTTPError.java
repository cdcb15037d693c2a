/*
 * Holds a failed request's exception and renders its error code and message as text.
 */
package ctrip.android.httpv2;

/**
 * A failed request.
 */
public class CTHTTPError<T> {
    public CTHTTPException exception;

    @Override
    public String toString() {
        // With no exception set, this reads errorCode=-1, message=null.
        return "CTHTTPError{errorCode=" + (exception == null ? -1 : exception.errorCode)
                + ", message=" + (exception == null ? null : exception.getMessage()) + "}";
    }
}
