package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The check of a UnionPay result.
 */
public class UpmpVerifyResponse extends CtripBusinessBean {
    public int resultCode;
    public String resultMessage = "";
    public long couponAmout;
}
