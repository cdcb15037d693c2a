package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A pay way the order may not use.
 */
public class BlackPaymentWayEntityModel extends CtripBusinessBean {
    public String blackPaymentWayID = "";
}
