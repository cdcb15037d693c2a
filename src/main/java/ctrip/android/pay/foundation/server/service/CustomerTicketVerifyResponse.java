package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The check of the payment (travel ticket) password: result true and resultCode 0 when it is right.
 */
public class CustomerTicketVerifyResponse extends CtripBusinessBean {
    public boolean result;
    public int resultCode;
    public String resultMessage = "";
}
