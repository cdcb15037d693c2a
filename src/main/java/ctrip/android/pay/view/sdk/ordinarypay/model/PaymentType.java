package ctrip.android.pay.view.sdk.ordinarypay.model;

/**
 * How an order is paid, in the order JSON: pay type bits (2 guarantee, 4 pay to the hotel), sub
 * type, payee (1-based), where the pay comes from, and whether it pays at once.
 */
public class PaymentType {
    public int payType;
    public int paySubType;
    public int payee;
    public int paySourceType;
    public boolean autoPay;
}
