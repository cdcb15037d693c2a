package ctrip.android.pay.qrcode.scan.sender.service;

import ctrip.android.pay.foundation.server.model.QRCardInfoModel;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

/**
 * The coupons of a scanned pay code (its URL) paid with the card given.
 */
public class QRCodeCouponRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000322";
    public String serviceVersion = "";
    public int platform;
    public String source = "";
    public String url = "";
    public ArrayList<QRCardInfoModel> bankCardList = new ArrayList<>();

    public QRCodeCouponRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
