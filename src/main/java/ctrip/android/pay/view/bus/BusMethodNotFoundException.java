package ctrip.android.pay.view.bus;

/**
 * No @BusMethod of the payment bus proxies answers the name that was called.
 */
public class BusMethodNotFoundException extends Exception {

    public BusMethodNotFoundException() {
        super();
    }

    public BusMethodNotFoundException(String message) {
        super(message);
    }
}
