/*
 * One take-spend way from the server: its channel ids, charge mode and status codes, the balance
 * it may spend and its overdraft text. The strings default to empty and the balance to a new
 * PriceType.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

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
    public PriceType canUsedBalance = new PriceType();
    public String overDraftText = "";
    public String supportedDiscountKeys = "";
}
