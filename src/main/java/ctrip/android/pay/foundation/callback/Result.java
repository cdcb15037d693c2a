package ctrip.android.pay.foundation.callback;

/**
 * The outcome of a payment step: its code (0 for success), its message and the data it gives.
 */
public class Result<T> {
    public int code;
    public String message;
    public T data;

    public Result(int code, String message) {
        this(code, message, null);
    }

    public Result(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
