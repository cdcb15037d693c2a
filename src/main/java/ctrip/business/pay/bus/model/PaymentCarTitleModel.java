package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

/**
 * The title of a self-drive car order on the cashier: car, pick-up and return time and place,
 * and how long it is used.
 */
public class PaymentCarTitleModel extends ViewModel {
    public String carmodel;
    public String takecartime;
    public String takecaraddress;
    public String recartime;
    public String recaraddress;
    public String useduration;
}
