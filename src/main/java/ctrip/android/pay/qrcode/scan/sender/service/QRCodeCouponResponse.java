package ctrip.android.pay.qrcode.scan.sender.service;

import ctrip.business.CtripBusinessBean;

/**
 * The coupons of a scan payment (resultCode 0).
 */
public class QRCodeCouponResponse extends CtripBusinessBean {
    public int resultCode;
    public String resultMessage = "";
}
