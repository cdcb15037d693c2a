package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * One take-spend stage choice.
 */
public class StageInformationModel extends CtripBusinessBean {
    public int stageCount;
    public String stageKey = "";
    public PriceType stageFee = new PriceType();
    public PriceType stageRepaymentAmount = new PriceType();
    public String repaymentCurrency = "";
    public String repayDesc = "";
    public String termNoSubscript = "";
    public int status;
    /** The stage's discount on its fee, as shown beside the fee. */
    public String discountFeeDesc = "";
}
