/*
 * Keeps eleven independent flags, one per card form field, each read and written only through its
 * own is/set pair, with no checks or links between them. Every flag starts false, so a fresh
 * instance asks for no field at all, and a field appears only once a caller sets its flag to true.
 * Nothing here derives one flag from another: turning on the phone verify code, for example,
 * leaves the mobile phone flag as it was, so a caller needing both must set both.
 */
package ctrip.android.pay.business.bankcard.viewmodel;

/**
 * Which fields the card form shows.
 */
public class CardInputItemModel {

    /**
     * Starts false like every flag here, so a caller that never calls setNeedCvv gets a form
     * without the CVV field.
     */
    private boolean needCvv = false;

    private boolean needName = false;

    private boolean needIdType = false;

    private boolean needIdCardNumber = false;

    private boolean needMobilePhone = false;

    /**
     * Independent of needMobilePhone; setting this one does not set or require the other.
     */
    private boolean needPhoneVerifyCode = false;

    private boolean needExpireDate = false;

    /**
     * The card number field is off by default too, so even it must be asked for explicitly.
     */
    private boolean needBankCardNO = false;

    private boolean needCardIssuingCountry = false;

    private boolean needIssuingBank = false;

    /**
     * Set only through its setter; this class reads no bill address bits or country list to decide
     * it.
     */
    private boolean needBillAddress = false;

    public boolean isNeedCvv() {
        return needCvv;
    }

    public void setNeedCvv(boolean needCvv) {
        this.needCvv = needCvv;
    }

    public boolean isNeedName() {
        return needName;
    }

    public void setNeedName(boolean needName) {
        this.needName = needName;
    }

    public boolean isNeedIdType() {
        return needIdType;
    }

    public void setNeedIdType(boolean needIdType) {
        this.needIdType = needIdType;
    }

    public boolean isNeedIdCardNumber() {
        return needIdCardNumber;
    }

    public void setNeedIdCardNumber(boolean needIdCardNumber) {
        this.needIdCardNumber = needIdCardNumber;
    }

    public boolean isNeedMobilePhone() {
        return needMobilePhone;
    }

    public void setNeedMobilePhone(boolean needMobilePhone) {
        this.needMobilePhone = needMobilePhone;
    }

    public boolean isNeedPhoneVerifyCode() {
        return needPhoneVerifyCode;
    }

    public void setNeedPhoneVerifyCode(boolean needPhoneVerifyCode) {
        this.needPhoneVerifyCode = needPhoneVerifyCode;
    }

    public boolean isNeedExpireDate() {
        return needExpireDate;
    }

    public void setNeedExpireDate(boolean needExpireDate) {
        this.needExpireDate = needExpireDate;
    }

    public boolean isNeedBankCardNO() {
        return needBankCardNO;
    }

    public void setNeedBankCardNO(boolean needBankCardNO) {
        this.needBankCardNO = needBankCardNO;
    }

    public boolean isNeedCardIssuingCountry() {
        return needCardIssuingCountry;
    }

    public void setNeedCardIssuingCountry(boolean needCardIssuingCountry) {
        this.needCardIssuingCountry = needCardIssuingCountry;
    }

    public boolean isNeedIssuingBank() {
        return needIssuingBank;
    }

    public void setNeedIssuingBank(boolean needIssuingBank) {
        this.needIssuingBank = needIssuingBank;
    }

    public boolean isNeedBillAddress() {
        return needBillAddress;
    }

    public void setNeedBillAddress(boolean needBillAddress) {
        this.needBillAddress = needBillAddress;
    }
}
