package ctrip.android.pay.foundation.viewmodel;

import ctrip.business.ViewModel;

/**
 * Which items the user must fill in for a card operation (number, expiry, CVV, name, ID, phone,
 * SMS code, bank, country, bill address, password), with the server's bitmaps of the card policy
 * and of the bill address items.
 */
public class PayCardInputCtrlViewModel extends ViewModel implements Cloneable {
    public boolean needCardNo;
    public boolean needBankCardNO;
    public boolean needExpireDate;
    public boolean needCVV;
    public boolean needName;
    public boolean needCardType;
    public boolean needPhoneNo;
    public boolean needVerfyCode;
    public boolean needCardBank;
    public boolean needCardBankCountry;
    public boolean needBillAddress;
    public boolean needPassword;
    public int cardPolicySubBitMap;
    public int billAddressBitmap;

    @Override
    public PayCardInputCtrlViewModel clone() {
        try {
            return (PayCardInputCtrlViewModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
