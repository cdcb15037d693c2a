package ctrip.android.pay.foundation.server.service;

import java.util.ArrayList;

import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.business.CtripBusinessBean;

/**
 * The bank card types the payment knows; result 0 is success.
 */
public class BankDataSearchResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public ArrayList<CreditCardModel> bankList = new ArrayList<>();
}
