package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The points the order can pay with; result 0 is success.
 */
public class QueryPointResponse extends CtripBusinessBean {
    public int result;
    /** Cents of the asked amount the card's points can pay. */
    public long pointAmount;
    /** The bank's points text. */
    public String pointData = "";
}
