package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.business.risk.RiskSubmitRequestInfo;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.business.ViewModel;

/**
 * The risk control a third-party pay submit asked for (results 16 and 17): the request for the
 * verify code, and the risk kind chosen for it.
 */
public class ThirdRiskControlModel extends ViewModel {
    public RiskSubmitRequestInfo requestInfo = new RiskSubmitRequestInfo();
    public RiskSubtypeInfo subtypeInfo;
}
