package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

/**
 * The order shown on the "no pay way" page, and the payment notice the server gives for it.
 */
public class NoPayWayViewModel extends ViewModel {
    public int buzTypeEnum;
    public long orderId;
    public String requestId = "";
    public String orderDesc = "";
    public String paymentNotice = "";
}
