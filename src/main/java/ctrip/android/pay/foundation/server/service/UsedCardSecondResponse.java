/*
 * The server's answer listing cards as CreditCardModel entries; the list starts empty rather than
 * null, with resultCode and resultMessage beside it.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

/**
 * The routed card; resultCode 0 is success.
 */
public class UsedCardSecondResponse extends CtripBusinessBean {
    public int resultCode;
    public String resultMessage = "";
    public ArrayList<CreditCardModel> creditCardList = new ArrayList<>();
}
