package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A pay way the order may use.
 */
public class WhitePaymentWayEntityModel extends CtripBusinessBean {
    public String whitePaymentWayID = "";
}
