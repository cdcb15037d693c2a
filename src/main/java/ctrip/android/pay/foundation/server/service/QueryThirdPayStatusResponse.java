package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Whether a third-party way's agreement is signed: thirdPayStatus 1 signed.
 */
public class QueryThirdPayStatusResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public int thirdPayStatus;
}
