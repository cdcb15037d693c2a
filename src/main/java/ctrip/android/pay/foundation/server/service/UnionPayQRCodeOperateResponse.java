package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Whether the pay code operation was done (resultCode 0), with the sub code of a refusal.
 */
public class UnionPayQRCodeOperateResponse extends CtripBusinessBean {
    public int resultCode;
    public String resultMessage = "";
    public int subCode;
}
