package ctrip.android.pay.foundation.util;

import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.server.model.CreditCardModel;

/**
 * Turns a card as the server lists it into the bound card fast pay keeps.
 */
public class CreditCardTransUtil {

    /** The bound card of a listed card; an empty one for null. */
    public static BindCardInformationModel transFatherToBindCardInformationModel(CreditCardModel card) {
        BindCardInformationModel model = new BindCardInformationModel();
        if (card == null) {
            return model;
        }
        model.sCardInfoId = card.cardInfoId;
        model.cardType = card.cardType;
        model.cardBankName = card.bankName;
        model.bankcode = card.bankCode;
        model.cardNoRefID = card.cardNoRefID;
        model.cardNumber = card.cardNum;
        model.mobilephone = card.phoneNo;
        model.brandID = card.brandId;
        model.brandType = card.brandType;
        model.channelID = card.channelId;
        model.paymentWayID = card.paymentWayID;
        return model;
    }
}
