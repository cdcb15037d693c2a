package ctrip.android.httpv2;

/**
 * A successful response, its body read into the request's response class.
 */
public class CTHTTPResponse<T> {
    public T responseBean;
}
