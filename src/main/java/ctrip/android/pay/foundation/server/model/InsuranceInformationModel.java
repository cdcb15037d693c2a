/*
 * An order's insurance: its price, that price's currency and the provider. Each field defaults to
 * empty rather than null.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * An insurance bought with the order.
 */
public class InsuranceInformationModel extends CtripBusinessBean {
    public PriceType insuranceAmount = new PriceType();
    public String insuranceCurrency = "";
    public String provider = "";
}
