package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The text of an agreement; resultCode 0 is success.
 */
public class QueryAgreementInfoResponse extends CtripBusinessBean {
    public int resultCode;
    public String resultMessage = "";
    /** The agreement's text. */
    public String agreementContent = "";
}
