package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * The way the user paid with last time: a card by its ids, or a third-party way by its pay way id.
 */
public class BindSelectPayTypeInfoModel extends CtripBusinessBean {
    public String sCardInfoId = "";
    public int cardInfoId;
    public String paymentWayID = "";
}
