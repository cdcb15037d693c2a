package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * An insurance bought with the order.
 */
public class InsuranceInformationModel extends CtripBusinessBean {
    public long insuranceAmount;
    public String insuranceCurrency = "";
    public String provider = "";
}
