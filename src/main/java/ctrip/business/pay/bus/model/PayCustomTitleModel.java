package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

/**
 * A custom title line of the order on the cashier (displayTitle titleType 2): title and content.
 */
public class PayCustomTitleModel extends ViewModel {
    public String title;
    public String content;
}
