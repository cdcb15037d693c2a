package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A bill of an order, named by its number.
 */
public class BillInformationModel extends CtripBusinessBean {
    public String billNo = "";
}
