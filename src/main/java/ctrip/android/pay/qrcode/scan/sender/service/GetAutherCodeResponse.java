package ctrip.android.pay.qrcode.scan.sender.service;

import ctrip.business.CtripBusinessBean;

/**
 * The auth code of a scanned URL (result 0).
 */
public class GetAutherCodeResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
}
