package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The user's pay account; result 0 is success.
 */
public class GetAccountInfoResponse extends CtripBusinessBean {
    public int result;
}
