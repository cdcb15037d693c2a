package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.PayThirdPartyInformationModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

/**
 * The pay list of an order (answer of 31000101): the order's pay token and order JSON, the card,
 * third-party and take-spend pay ways it can use, and the discounts.
 */
public class PaymentListSearchResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String payToken = "";
    public String payOrderInfo = "";
    public int foreignCardCharge;
    public int payEType;
    public boolean isUnified;
    /** 1 credit card, 2 debit card, 4 WeChat, 8 Alipay, 16 take-spend */
    public int payTypeBitMap;
    public ArrayList<PayThirdPartyInformationModel> thirdPartyList = new ArrayList<>();
    /** the user's saved cards */
    public ArrayList<CreditCardModel> creditCardList = new ArrayList<>();
    /** the bank card types the order takes */
    public ArrayList<CreditCardModel> bankList = new ArrayList<>();
    public ArrayList<FinanceExtendPayWayInformationModel> financeExtendPayWayList = new ArrayList<>();
    public ArrayList<PDiscountInformationModel> discountInfoList = new ArrayList<>();
}
