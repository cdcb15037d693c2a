package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A range of card numbers that a pay way takes.
 */
public class CardNumSegmentEntityModel extends CtripBusinessBean {
    public String cNPayMentWayID = "";
    public String startNumber = "";
    public String endNumber = "";
}
