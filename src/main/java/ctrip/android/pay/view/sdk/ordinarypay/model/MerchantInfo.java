package ctrip.android.pay.view.sdk.ordinarypay.model;

/**
 * The business that sells the order, in the order JSON: its type, id, and the addresses the pay
 * calls back or returns to (the H5 pages use fromUrl, sback, eback, rback).
 */
public class MerchantInfo {
    public String busType;
    public String merchantId;
    public String notifyUrl;
    public String recallUrl;
    public String fromUrl;
    public String sback;
    public String eback;
    public String rback;
}
