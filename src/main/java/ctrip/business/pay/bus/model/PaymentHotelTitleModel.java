package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

/**
 * The title of a hotel order on the cashier (displayTitle titleType 1).
 */
public class PaymentHotelTitleModel extends ViewModel {
}
