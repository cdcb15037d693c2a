/*
 * Holds the card chosen on the cashier, the operation done with it and what the user typed for it.
 * clone gives a copy whose card item and ID card are their own clones, so later edits to those
 * don't reach the original.
 */
package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.business.ViewModel;

/**
 * The card part of the cashier: the chosen card, what is done with it, and what the user typed for it.
 */
public class CreditCardViewPageModel extends ViewModel {

    public CreditCardViewItemModel selectCreditCard = null;

    public PayCardOperateEnum operateEnum = null;

    public boolean isNewCard = false;

    public boolean saveAsUsedCard = false;

    public String cardHolderName = "";

    public IDCardChildModel idCard = null;

    public String cvvNo = "";

    public String verifyNo = "";

    public String cardBankCountry = "";

    public String cardBank = "";

    public BillAddressViewModel billAddress = null;

    @Override
    public CreditCardViewPageModel clone() {
        CreditCardViewPageModel model = new CreditCardViewPageModel();
        // The null checks keep an unset card or ID card null in the copy instead of calling clone
        // on null.
        model.selectCreditCard = selectCreditCard == null ? null : selectCreditCard.clone();
        model.operateEnum = operateEnum;
        model.isNewCard = isNewCard;
        model.saveAsUsedCard = saveAsUsedCard;
        model.cardHolderName = cardHolderName;
        model.idCard = idCard == null ? null : idCard.clone();
        model.cvvNo = cvvNo;
        model.verifyNo = verifyNo;
        model.cardBankCountry = cardBankCountry;
        model.cardBank = cardBank;
        // Only the reference is copied, so the copy and the original share one
        // BillAddressViewModel, and a change to its text shows in both.
        model.billAddress = billAddress;
        return model;
    }
}
