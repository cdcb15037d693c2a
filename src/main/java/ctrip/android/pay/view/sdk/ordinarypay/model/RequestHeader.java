package ctrip.android.pay.view.sdk.ordinarypay.model;

/**
 * The header of an order JSON: the pay request id and the user.
 */
public class RequestHeader {
    public String requestId;
    public String uid;
}
