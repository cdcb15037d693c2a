package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The take-spend stages of the order; result 0 is success.
 */
public class StageInfoQueryServiceResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String changeToast = "";
}
