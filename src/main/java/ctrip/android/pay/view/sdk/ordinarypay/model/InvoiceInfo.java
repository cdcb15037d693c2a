package ctrip.android.pay.view.sdk.ordinarypay.model;

/**
 * The invoice of an order JSON: whether one is wanted, its delivery fee in yuan, and whether that
 * fee is in the total price.
 */
public class InvoiceInfo {
    public boolean needInvoice;
    public String invoiceDeliveryFee;
    public boolean includeInTotalPrice;
}
