package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A point rule: the brand it is for and the saved cards it covers.
 */
public class PointRuleModel extends CtripBusinessBean {
    public String brandId = "";
    public String sCardInfoIds = "";
    public String bankName = "";
    /** The kind of card the rule is for: "DEBITCARD" for a debit card. */
    public String bankCardType = "";
}
