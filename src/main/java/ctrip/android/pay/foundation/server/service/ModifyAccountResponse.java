package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The account change; resultCode 0 is success.
 */
public class ModifyAccountResponse extends CtripBusinessBean {
    public int resultCode;
    public String resultMessage = "";
}
