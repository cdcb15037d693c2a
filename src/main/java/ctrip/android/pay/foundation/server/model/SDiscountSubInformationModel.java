package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A discount sent with a card query.
 */
public class SDiscountSubInformationModel extends CtripBusinessBean {
    public String discountKey = "";
    public long discountAmount;
    public String extend = "";
    public String discountTitle = "";
    public int discountType;
}
