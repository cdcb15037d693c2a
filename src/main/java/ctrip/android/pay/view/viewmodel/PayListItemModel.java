package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PayLogo;
import ctrip.business.ViewModel;

/**
 * One row of the payment method list: the way's logo and name, extra text after the name, the
 * pay way it stands for, and whether the row shows its spinner.
 */
public class PayListItemModel extends ViewModel {
    public PayLogo logo;
    public String payName = "";
    public String payNameExtra = "";
    public PayInfoModel viewData;
    public boolean loading;
}
