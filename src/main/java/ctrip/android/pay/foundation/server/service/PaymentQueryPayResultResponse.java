package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Whether the bill was paid: result 0 paid, 1 or 2 not paid.
 */
public class PaymentQueryPayResultResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
}
