package ctrip.android.pay.business.viewmodel;

import java.util.HashMap;

import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.business.ViewModel;

/**
 * The risk checks done for an order, by pay type.
 */
public class RiskControlInfo extends ViewModel {

    public HashMap<BasicPayTypeEnum, RiskSubtypeInfo> riskTypeInfoMap = new HashMap<>();

    public void reset() {
        riskTypeInfoMap = new HashMap<>();
    }
}
