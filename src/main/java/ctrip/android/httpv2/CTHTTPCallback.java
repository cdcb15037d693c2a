package ctrip.android.httpv2;

/**
 * The outcome of a request, on the main thread: exactly one of the two calls.
 */
public interface CTHTTPCallback<T> {

    void onResponse(CTHTTPResponse<T> response);

    void onError(CTHTTPError error);
}
