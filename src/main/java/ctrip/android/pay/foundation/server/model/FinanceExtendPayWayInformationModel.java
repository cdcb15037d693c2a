package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * The take-spend pay way and its balance.
 */
public class FinanceExtendPayWayInformationModel extends CtripBusinessBean {
    public String paymentWayID = "";
    public String brandId = "";
    public String brandType = "";
    public String channelId = "";
    public int chargeMode;
    public int status;
    public long canUsedBalance;
    public String overDraftText = "";
    public String supportedDiscountKeys = "";
}
