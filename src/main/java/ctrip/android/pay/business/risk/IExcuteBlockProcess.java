package ctrip.android.pay.business.risk;

import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;

/**
 * What goes on after a risk check: the submit with the check's result, or the way back when the user leaves it.
 */
public interface IExcuteBlockProcess {

    void excuteBlockProcess(RiskSubtypeInfo riskSubtypeInfo);

    void backFromRiskCtrl();
}
