package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.business.ViewModel;

/**
 * Take-spend (pay type 512) in the cashier: the server's information about it, whether the user
 * must still activate it, whether it can be used for this order, its promotion texts and the
 * chosen stage count.
 */
public class TakeSpendViewModel extends ViewModel {
    public FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel = new FinanceExtendPayWayInformationModel();
    /** True when the user has take-spend still to activate. */
    public boolean canActivate;
    public PayTakeSpendUnUseInfo info = new PayTakeSpendUnUseInfo();
    public String takeSpendActivityTitle = "";
    public String takeSpendActivityContent = "";
    public int takeSpendStageCount;
}
