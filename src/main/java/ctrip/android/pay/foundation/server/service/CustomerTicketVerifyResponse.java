package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The check of a travel ticket password.
 */
public class CustomerTicketVerifyResponse extends CtripBusinessBean {
    public boolean result;
    public int resultCode;
    public String resultMessage = "";
}
