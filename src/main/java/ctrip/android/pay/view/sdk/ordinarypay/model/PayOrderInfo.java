package ctrip.android.pay.view.sdk.ordinarypay.model;

/**
 * The order of an ordinary pay as the pay services carry it in JSON (payOrderInfo): its header,
 * pay type, order, restrictions, merchant and extras.
 */
public class PayOrderInfo {
    public RequestHeader header;
    public PaymentType paymentType;
    public OrderInfo order;
    public PayRestrict payRestrict;
    public MerchantInfo merchant;
    public PayExtend payExtend;
    public int payOrderFlag;
}
