package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.BindBasicItemSettingModel;
import ctrip.android.pay.foundation.server.model.CardInformationModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.PointQueryInformationModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

/**
 * What a card number is: result 0 known; its card types, the cards it can be (as form models), the
 * discounts and points it gets, texts by itemType.
 */
public class QueryCardInfoByCardNoResponse extends CtripBusinessBean {
    public int result;
    public ArrayList<BindBasicItemSettingModel> resultMessageList = new ArrayList<>();
    public ArrayList<CardInformationModel> cardInfoList = new ArrayList<>();
    public ArrayList<CreditCardViewItemModel> creditCardList = new ArrayList<>();
    public String ctripQuickPayAgreementTitle = "";
    public ArrayList<PDiscountInformationModel> pDiscountInfoList = new ArrayList<>();
    public String pointText = "";
    public PointQueryInformationModel pointQueryInfoModel;
}
