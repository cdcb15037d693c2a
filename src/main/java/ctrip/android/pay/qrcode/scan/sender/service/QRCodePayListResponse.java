package ctrip.android.pay.qrcode.scan.sender.service;

import ctrip.business.CtripBusinessBean;

/**
 * The order of a scanned pay code (resultCode 0).
 */
public class QRCodePayListResponse extends CtripBusinessBean {
    public int resultCode;
    public String resultMessage = "";
    public QRCodeOrderInfoModel orderInfoModel = new QRCodeOrderInfoModel();
}
