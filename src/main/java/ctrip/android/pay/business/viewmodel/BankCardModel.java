package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.foundation.server.model.BindCardInformationModel;

/**
 * What the card completion form is built from: the bound card, the fields it must ask for, the bank's logo and
 * name, the order, and the withholding agreement (its title and whether it is ticked).
 */
public class BankCardModel {
    public BankCardInputItemModel bankCardInputItemModel = new BankCardInputItemModel();
    public BindCardInformationModel selectBindCardModel;
    public PayLogo logo = new PayLogo();
    public PayOrderModel payOrderModel = new PayOrderModel();
    public String bankName = "";
    public boolean agreementChecked;
    public String agreementTitle = "";
}
