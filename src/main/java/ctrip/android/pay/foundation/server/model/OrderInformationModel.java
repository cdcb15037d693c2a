/*
 * The order a pay list is requested for: its business type, ids, description, amounts and
 * currency, sub type, recall and external numbers, and whether a bill is applied for
 * automatically.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * The order of a pay list request.
 */
public class OrderInformationModel extends CtripBusinessBean {
    public int businessEType;
    public long orderID;
    public long orderIDExtend;
    public String orderDesc = "";
    public String currency = "";
    public PriceType orderAmount = new PriceType();
    public PriceType participateDiscAmount = new PriceType();
    public String subOrderType = "";
    public String recallType = "";
    public String externalNo = "";
    public boolean autoApplyBill;
    /** Where the payment's notice is sent. */
    public String paymentNotify = "";
}
