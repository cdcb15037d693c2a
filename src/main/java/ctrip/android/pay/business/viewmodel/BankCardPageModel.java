package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.business.bankcard.viewmodel.CardInfoModel;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;

/**
 * What the user typed into the card form (kept to refill the form, and sent with an SMS code request).
 */
public class BankCardPageModel {

    public CardInfoModel cardInfoModel = null;

    /** The card's bank type id. */
    public int cardTypeId;

    private String expireDate = "";

    /** The expiry date as the form shows it. */
    public String showExpireDate = "";

    public String cvv = "";

    public String cardHolder = "";

    public IDCardChildModel idCardChildModel = null;

    public String phoneNO = "";

    public String verifyCode = "";

    public String referenceID = "";

    public String cardBankCountry = "";

    public String cardBank = "";

    public BillAddressViewModel billAddress = null;

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
}
