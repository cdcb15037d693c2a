package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

/**
 * The bank card form of a fast pay session; the risk SMS goes to its phone number.
 */
public class BankCardInfosViewPageModel extends ViewModel {

    public String mobilephone = "";
}
