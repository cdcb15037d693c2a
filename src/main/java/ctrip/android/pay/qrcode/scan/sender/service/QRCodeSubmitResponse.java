package ctrip.android.pay.qrcode.scan.sender.service;

import ctrip.business.CtripBusinessBean;

/**
 * Whether the scan payment was made (resultCode 0).
 */
public class QRCodeSubmitResponse extends CtripBusinessBean {
    public int resultCode;
    public String resultMessage = "";
}
