package ctrip.android.pay.business.bankcard.viewmodel;

import ctrip.business.ViewModel;

/**
 * What the bill address page offers: the ID document types ("|"-separated) it lets the user pick.
 */
public class BillAddressModel extends ViewModel {

    public String iDCardTypeListForBillAddr = "";
}
