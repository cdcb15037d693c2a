package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A recommended discount.
 */
public class RecommendModel extends CtripBusinessBean {
    public String discountKey = "";
    /** Kind of recommendation; the local points entry uses -199. */
    public int category;
    /** Sort level among the recommendations. */
    public int level;
    public int recommendStatus;
    public String itemname = "";
    public String recommendText = "";
    public String remark = "";
    public String brandID = "";
    public int cardTypeID;
    public String bankcode = "";
    public String sCardInfoId = "";
}
