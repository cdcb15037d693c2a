/*
 * Carries the card an SMS code is asked for: its brand and channel ids, saved-card ids, the full
 * new-card form, the holder's identity and the bank. Every string starts empty, not null, and
 * cardTypeID starts at 0.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * The card an SMS code is asked for.
 */
public class SendMsgCardInformationModel extends CtripBusinessBean {
    public String brandId = "";
    public String brandType = "";
    public String channelId = "";
    public String bindId = "";
    public String sCardInfoId = "";
    public String cardNo = "";
    public String expiryDate = "";
    public String cardVerifyNo = "";
    public String cardHolder = "";
    public String idType = "";
    public String idNumber = "";
    public String currency = "";
    public String paymentWayID = "";
    public int cardTypeID;
    public String bankName = "";
    public String bankcode = "";
}
