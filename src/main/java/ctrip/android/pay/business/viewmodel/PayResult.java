package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

/**
 * The pay submit's result state (payStatusBitMap 2: paid in real time).
 */
public class PayResult extends ViewModel {

    public int payStatusBitMap = 0;
}
