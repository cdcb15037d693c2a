package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The answer of a fast pay submit. result 0 paid, 13 paid in part, 24/4/8 submitted; the others
 * ask for more: 20 the payment password, 3/22 a wrong password, 16/17 a risk SMS code (sent to
 * sendPhone), 18/19 a third-party signing (thirdPaySigurature).
 */
public class BindPaySubmitResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String billNo = "";
    public long orderID;
    /** Bit 4: no success page after paying. */
    public int streamControlBitmap;
    /** Bit 1: the SMS code sent is still good. */
    public int vCodeStatus;
    public String riskCode = "";
    public String sendPhone = "";
    public String seqID = "";
    public String thirdPaySigurature = "";
    public String vChainToken = "";
}
