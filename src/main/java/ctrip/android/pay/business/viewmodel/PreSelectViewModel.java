package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

/**
 * The pay way the caller preselected (pay category and card id from the entry) and the pay type
 * the server then chose by default (0: none).
 */
public class PreSelectViewModel extends ViewModel {

    public int payCategory = 0;

    public String sCardInfoId = "";

    public int defaultPayType = 0;
}
