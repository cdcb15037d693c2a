package ctrip.android.pay.business.viewmodel;

/**
 * Which fields the card form asks for.
 */
public class BankCardInputItemModel {

    public boolean isNeedCvv = false;

    public boolean isNeedName = false;

    public boolean isNeedIdType = false;

    public boolean isNeedIdCardNumber = false;

    public boolean isNeedMobilePhone = false;

    public boolean isNeedPhoneVerifyCode = false;

    public boolean isNeedExpireDate = false;

    public boolean isNeedBankCardNO = false;

    /** The card is about to expire and is being updated: its expiry is checked last. */
    public boolean isGoingExpiredToUpdate = false;

    public BankCardExtraModel bankCardExtraModel = new BankCardExtraModel();
}
