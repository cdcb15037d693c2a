package ctrip.android.pay.qrcode.scan.sender.service;

import ctrip.business.CtripBusinessBean;

/**
 * A coupon a scan payment can use: its id and name.
 */
public class QRCodeCouponModel extends CtripBusinessBean {
    public String couponID = "";
    public String couponName = "";
}
