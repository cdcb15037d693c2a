package ctrip.android.pay.view.sdk.ordinarypay.model;

/**
 * The order in the order JSON. Amounts are in yuan, as text.
 */
public class OrderInfo {
    public String orderId;
    public String externalNo;
    public String orderTitle;
    public String displayTitle;
    public String orderAmount;
    public String orderCurrency;
    public String displayAmount;
    public String displayCurrency;
    public String exchangeRate;
    public String autoApplyBill;
    public String payDeadLine;
    public String orderAvailableTime;
}
