/*
 * Carries one bound card from a server reply: its ids, brand, channel and pay way, bank, amounts,
 * and the contact and identity data tied to it. clone() makes a field-by-field copy.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * A bound card.
 */
public class BindCardInformationModel extends CtripBusinessBean {
    public String sCardInfoId = "";
    public int cardInfoId;
    public int cardBitmap;
    public String bindCardID = "";
    /**
     * limitAmount and balance are created here, so a new card never holds a null amount.
     */
    public PriceType limitAmount = new PriceType();
    public String brandID = "";
    public String brandType = "";
    public String channelID = "";
    public String paymentWayID = "";
    public int cardType;
    public String cardNumber = "";
    public String cardBankName = "";
    public int cardBankID;
    public String bankcode = "";
    public PriceType balance = new PriceType();
    public String cardDesc = "";
    public int cardPolicySubBitMap;
    public String supportedDiscountKeys = "";
    public String collectionId = "";
    public long cardNoRefID;
    /** The identity card types the card takes, as the server lists them. */
    public String iDCardTypeList = "";
    public String mobilephone = "";

    /** A copy; limitAmount and balance are shared with it. */
    @Override
    public BindCardInformationModel clone() {
        try {
            return (BindCardInformationModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning is refused, the caller gets a blank card rather than an exception or
            // null.
            return new BindCardInformationModel();
        }
    }
}
