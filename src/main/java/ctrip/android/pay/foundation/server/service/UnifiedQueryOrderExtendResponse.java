package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The order's extra texts as JSON (orderExtend).
 */
public class UnifiedQueryOrderExtendResponse extends CtripBusinessBean {
    public int resultCode;
    public String resultMessage = "";
    public String orderExtend = "";
}
