package ctrip.android.pay.foundation.server.model;

import ctrip.android.pay.foundation.viewmodel.PayCardInputCtrlViewModel;
import ctrip.business.CtripBusinessBean;

/**
 * A card as the server lists it: a saved card of the user, or a bank card type the order can take.
 */
public class CreditCardModel extends CtripBusinessBean {
    public String cardInfoId = "";
    public int cardTypeID;
    /** 1 credit, 2 debit */
    public int cardType;
    public String bankName = "";
    /** The bank code of the card type (UNIONPAY, VISA, MC ...). */
    public String bankCode = "";
    public long cardNoRefID;
    /** masked for a saved card */
    public String cardNum = "";
    public String phoneNo = "";
    public int cardStatusBitMap;
    public String brandId = "";
    public String brandType = "";
    public String channelId = "";
    public String paymentWayID = "";
    /** What the user fills in to pay with a new card of this type (the card form's rows). */
    public PayCardInputCtrlViewModel addInputCtrl = new PayCardInputCtrlViewModel();
}
