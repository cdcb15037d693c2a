package ctrip.android.pay.view.sdk.ordinarypay.model;

/**
 * What the order-extend service adds to an order (JSON): card use note, online help, the order
 * summary JSON and the tip shown on leaving.
 */
public class OrderExtend {
    public String creditCardUseExplain;
    public String onlineHelpURL;
    public String orderSummary;
    public String backTip;
}
