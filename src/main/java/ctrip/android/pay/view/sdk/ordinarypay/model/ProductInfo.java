package ctrip.android.pay.view.sdk.ordinarypay.model;

/**
 * An insurance sold with the order, in the order JSON: amount in yuan, currency, provider.
 */
public class ProductInfo {
    public String amount;
    public String currency;
    public String provider;
}
