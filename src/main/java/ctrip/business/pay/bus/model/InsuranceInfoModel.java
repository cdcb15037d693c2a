package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

/**
 * An insurance sold with the order, as the pay carries it: amount in fen, currency and provider.
 */
public class InsuranceInfoModel extends ViewModel {
    public long amount;
    public String currency;
    public String provider;
}
