package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A saved card to route again.
 */
public class UsedCardSecondCardInfoModel extends CtripBusinessBean {
    public String sCardInfoId = "";
    public String iDCardType = "";
    public int flag;
    public int cardStatusMap;
}
