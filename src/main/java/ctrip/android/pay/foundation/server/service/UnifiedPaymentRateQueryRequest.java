/*
 * Asks the exchange rate for paying an order with a foreign card. It carries the card's number,
 * expiry, holder, identity, phone and CVV2 together with the amount in cardAmout. The constructor
 * copies SERVICE_CODE into the inherited realServiceCode. The currencies to choose from are
 * modelled by PaymentRateQueryResponse.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * Asks the exchange rate for paying with a foreign card.
 */
public class UnifiedPaymentRateQueryRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31100601";
    public String payToken = "";
    public PriceType cardAmout = new PriceType();
    public String cardNumber = "";
    public String expireDate = "";
    public String sCardInfoId = "";
    public String currency = "";
    public long orderID;
    public int foreignCardCharge;
    public String requestId = "";
    public String brandId = "";
    public String brandType = "";
    public String channelId = "";
    public String cardHolder = "";
    public int iDCardType;
    public String iDCardNumber = "";
    public String mobilephone = "";
    public String cVV2 = "";

    public UnifiedPaymentRateQueryRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
