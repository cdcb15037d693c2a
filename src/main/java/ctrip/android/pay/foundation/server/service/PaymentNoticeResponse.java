package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The cashier's notice banner, shown when noticeSwitch is on.
 */
public class PaymentNoticeResponse extends CtripBusinessBean {
    public int resultCode;
    public String resultMessage = "";
    public boolean noticeSwitch;
    public String noticeText = "";
}
