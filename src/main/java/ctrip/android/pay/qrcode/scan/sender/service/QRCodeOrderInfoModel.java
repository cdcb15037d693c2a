package ctrip.android.pay.qrcode.scan.sender.service;

import ctrip.business.CtripBusinessBean;

/**
 * The order a scanned pay code stands for: its id, the payment's request id, and the amount in yuan.
 */
public class QRCodeOrderInfoModel extends CtripBusinessBean {
    public String orderID = "";
    public String requestID = "";
    public String amount = "";
}
