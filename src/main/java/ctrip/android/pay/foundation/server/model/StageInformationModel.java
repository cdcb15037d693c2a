package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * One take-spend stage choice.
 */
public class StageInformationModel extends CtripBusinessBean {
    public int stageCount;
    public String stageKey = "";
    public long stageFee;
    public long stageRepaymentAmount;
    public String repaymentCurrency = "";
    public String repayDesc = "";
}
