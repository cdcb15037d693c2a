/*
 * Carries the bound card sent with a fast pay submit: the card's ids and channel from the list,
 * plus the fields the user fills in to confirm it. Each field defaults to empty text, zero or a
 * new PriceType.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * The bound card a fast pay submit pays with, and what the user typed to complete it.
 */
public class BindPayCardInformationModel extends CtripBusinessBean {
    public String bindCardID = "";
    /**
     * This is the part of the payment the card takes, kept apart from the limit in limitAmout.
     */
    public PriceType cardAmount = new PriceType();
    public PriceType limitAmout = new PriceType();
    public String brandID = "";
    public String brandType = "";
    public String channelID = "";
    public String paymentWayID = "";
    public int cardStatus;
    public int cardBitmap;
    public int cardType;
    public String sCardInfoId = "";
    public String cardNumber = "";
    public String collectionId = "";
    public long cardNoRefID;
    public String cVV2 = "";
    public String expireDate = "";
    public String cardHolder = "";
    public int iDCardType;
    public String iDCardNumber = "";
    public String mobilephone = "";
    public String referenceID = "";
    public String verifyCode = "";
}
