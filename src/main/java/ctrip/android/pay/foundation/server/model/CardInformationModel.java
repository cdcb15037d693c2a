package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * What the server knows of a card number: its card type bits (1 credit, 2 debit) and bank card
 * type.
 */
public class CardInformationModel extends CtripBusinessBean {
    public int cardType;
    public int cardTypeID;
}
