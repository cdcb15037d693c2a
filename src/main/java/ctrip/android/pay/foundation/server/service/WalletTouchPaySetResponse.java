package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The answer of opening fingerprint pay: result 0 opened.
 */
public class WalletTouchPaySetResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
}
