package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * How a fast pay submit ended: result 24 submitted (the payment goes on), anything else not paid.
 */
public class QuickPaymentQueryResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
}
