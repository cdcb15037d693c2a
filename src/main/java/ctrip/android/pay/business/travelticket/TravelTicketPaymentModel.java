package ctrip.android.pay.business.travelticket;

import ctrip.business.handle.PriceType;

/**
 * One gift card (travel ticket) of the user: whether it can be used, whether its service failed, whether it is
 * chosen, and its amount left.
 */
public class TravelTicketPaymentModel {

    public boolean mIsAvailable = false;

    public boolean mIsServiceError = false;

    public boolean mIsSelected = false;

    private PriceType availableAmount = new PriceType();

    public PriceType getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(PriceType availableAmount) {
        this.availableAmount = availableAmount;
    }
}
