package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * Take-spend as a fast pay submit pays with it: the way, its balance and the stage chosen.
 */
public class FinanceExtendPayWaySubInformationModel extends CtripBusinessBean {
    public String brandId = "";
    public String brandType = "";
    public String channelId = "";
    public String paymentWayID = "";
    public PriceType canUsedBalance = new PriceType();
    public String payCurrency = "";
    public PriceType payAmount = new PriceType();
    public String stageKey = "";
    public int stageCount;
    public PriceType stageRepaymentAmount = new PriceType();
    public PriceType stageFee = new PriceType();
    public String repaymentCurrency = "";
}
