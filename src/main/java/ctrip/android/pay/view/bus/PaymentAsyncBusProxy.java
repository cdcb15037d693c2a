package ctrip.android.pay.view.bus;

/**
 * The asynchronous calls of the payment bus (PaymentBusObject.doAsyncDataJob): static @BusMethod
 * methods taking (Context, BusObject.AsyncCallResultListener, Object...). Nothing calls the
 * payment bus asynchronously yet, so it serves none.
 */
public class PaymentAsyncBusProxy {
}
