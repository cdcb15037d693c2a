package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A recommended discount.
 */
public class RecommendModel extends CtripBusinessBean {
    public String discountKey = "";
}
