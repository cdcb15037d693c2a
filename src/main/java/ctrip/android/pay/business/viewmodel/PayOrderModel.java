package ctrip.android.pay.business.viewmodel;

import java.util.Calendar;

import ctrip.business.handle.PriceType;

/**
 * The order facts a card check or an SMS code request needs.
 */
public class PayOrderModel {

    public int useEType = 0;

    public long orderID = 0;

    public String requestID = "";

    public int busType = 0;

    public PriceType mainOrderAmount = new PriceType();

    public String mainCurrency = "";

    public Calendar lastGuranteeDay = null;
}
