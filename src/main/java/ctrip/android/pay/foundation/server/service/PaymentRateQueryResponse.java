package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.BindBasicItemSettingModel;
import ctrip.android.pay.foundation.server.model.PayTransInformationModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

/**
 * The exchange rate for paying with a foreign card: the currencies to choose from, their texts, and the one chosen (currencySelect, 2 the card's own).
 */
public class PaymentRateQueryResponse extends CtripBusinessBean {
    public int currencySelect;
    public ArrayList<BindBasicItemSettingModel> payDisplaySettingsList = new ArrayList<>();
    public ArrayList<PayTransInformationModel> payTransInformationList = new ArrayList<>();
}
