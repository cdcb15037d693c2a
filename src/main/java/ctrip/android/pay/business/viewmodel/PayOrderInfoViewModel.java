package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

/**
 * The order being paid: id, title, amount, currency, the group's external number and the pay ids.
 */
public class PayOrderInfoViewModel extends ViewModel {

    public long orderID = 0;

    public String orderDesc = "";

    public String subOrderType = "";

    public String recallTypeForPay = "";

    public PriceType mainOrderAmount = new PriceType();

    public String externalNOForGroup = "";

    public String mainCurrency = "";

    /** The amount in the currency shown to the payer, when it differs from the main one. */
    public PriceType slaveOrderAmount = new PriceType();

    public String slaveCurrency = "";

    public PayOrderCommModel payOrderCommModel = new PayOrderCommModel();

    @Override
    public PayOrderInfoViewModel clone() {
        PayOrderInfoViewModel model = new PayOrderInfoViewModel();
        model.orderID = orderID;
        model.orderDesc = orderDesc;
        model.subOrderType = subOrderType;
        model.recallTypeForPay = recallTypeForPay;
        model.mainOrderAmount = new PriceType(mainOrderAmount.priceValue);
        model.externalNOForGroup = externalNOForGroup;
        model.mainCurrency = mainCurrency;
        model.slaveOrderAmount = new PriceType(slaveOrderAmount.priceValue);
        model.slaveCurrency = slaveCurrency;
        model.payOrderCommModel = payOrderCommModel == null ? null : payOrderCommModel.clone();
        return model;
    }
}
