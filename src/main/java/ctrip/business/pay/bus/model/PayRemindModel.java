package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

/**
 * A reminder the business shows the payer on the cashier (payExtend.payRemind, bundle key
 * "pay_remind").
 */
public class PayRemindModel extends ViewModel {
    /** The reminder's text. */
    public String content = "";
}
