package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * A bound card.
 */
public class BindCardInformationModel extends CtripBusinessBean {
    public String sCardInfoId = "";
    public String cardInfoId = "";
    public int cardBitmap;
    public String bindCardID = "";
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
}
