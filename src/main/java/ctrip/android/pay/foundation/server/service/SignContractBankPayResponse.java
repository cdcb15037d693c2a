package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Password pay opened when resultCode is 0 or 1503001.
 */
public class SignContractBankPayResponse extends CtripBusinessBean {
    public int resultCode;
    public String resultMessage = "";
}
