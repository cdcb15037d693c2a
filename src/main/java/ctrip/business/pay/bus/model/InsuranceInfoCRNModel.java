package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

/**
 * An insurance sold with the order, as a CRN or H5 page hands it over: the amount in yuan as
 * text, currency and provider.
 */
public class InsuranceInfoCRNModel extends ViewModel {
    public String amount;
    public String currency;
    public String provider;
}
