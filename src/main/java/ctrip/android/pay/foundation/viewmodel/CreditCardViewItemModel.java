package ctrip.android.pay.foundation.viewmodel;

import android.text.TextUtils;

import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.util.CreditCardUtil;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

/**
 * A bank card as the cashier shows and pays with it: a saved card of the user (by its card info
 * id) or a new one, its type and bank, the limits and switches the server set for it, what the
 * user must fill in for each operation, its points and the pay way behind it. Two models are the
 * same card when their card info ids are equal.
 */
public class CreditCardViewItemModel extends ViewModel implements Cloneable {

    /** Whether the card's expiry date has passed or is near. */
    public enum CreditCardExpiredEnum {
        NORMAL,
        GOINGEXPIRED,
        EXPIRED
    }

    public String cardInfoId = "";
    /** The card info id the card had before it was updated. */
    public String origCardInfoId = "";
    public String referenceID = "";
    public String bindID = "";
    public long mCardNoRefID;
    public int cardTypeId;
    public String cardTypeName = "";
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;
    /** The bank's code. */
    public String bankcode = "";
    public String brandId = "";
    public String supportedDiscountKeys = "";
    public String activityDesc = "";
    /** The card's status bits (0x10: a dual-currency card). */
    public int cardStatusBitMap;
    public String phoneNO = "";
    public String PhoneNONew = "";
    /** The most one payment may take from the card, in cents; 0 for no limit. */
    public PriceType maxPayLimitAmount = new PriceType();
    /** The amount the card is to pay. */
    public PriceType stillNeedToPay = new PriceType();
    public boolean isCardLimited;
    /** A card whose bank is under maintenance today, and what to tell the user. */
    public boolean isCardSwitch;
    public String cardSwitchTxt = "";
    public boolean isOverSea;
    public boolean isHaveForeignCardCharge;
    public boolean isConfirmCharge;
    public boolean isNewCard;
    /** A credit card that a discount (of the credit card category) applies to. */
    public boolean isDiscountCreditCard;
    public boolean isSupportFirstOrder;
    public boolean selectedCardSupportFirstOrder;
    public CreditCardExpiredEnum expiredStatus = CreditCardExpiredEnum.NORMAL;
    public PayCardOperateEnum operateEnum = PayCardOperateEnum.CHECK;
    /** The ID card types the card may be paid with, "|" between them. */
    public String mAvailableIdCardTypeList = "";
    public String mIdCardTypeList = "";
    public String mIdCardTypeListForBillAddr = "";
    public String paymentWayID = "";
    /** Whether saving the card is on at first. */
    public boolean defaultSaveCard;
    /** A card of an organization (a company card) rather than a person's. */
    public boolean isCardOrganization;
    public String bankAgreementID = "";
    public String bankQuickPayAgreementTitle = "";
    /** A travel card paid from its balance, and that balance in cents. */
    public boolean flashTravelCard;
    public PriceType balance = new PriceType();
    public PayCardInputCtrlViewModel inputCtrl_Add = new PayCardInputCtrlViewModel();
    public PayCardInputCtrlViewModel inputCtrl_Check = new PayCardInputCtrlViewModel();
    public PayCardInputCtrlViewModel inputCtrl_Update = new PayCardInputCtrlViewModel();
    public PayCardInputCtrlViewModel inputCtrl_UpdatePhone = new PayCardInputCtrlViewModel();
    public PayCardInputCtrlViewModel inputCtrl_RebindCard = new PayCardInputCtrlViewModel();
    public PayCardInputCtrlViewModel inputCtrl_HasRealName = new PayCardInputCtrlViewModel();
    public PayCardInputCtrlViewModel inputCtrl_CommonCard = new PayCardInputCtrlViewModel();
    public CardPointInfoModel pointInfo = new CardPointInfoModel();
    public PayWayViewModel payWayViewModel = new PayWayViewModel();
    private String cardNum = "";
    private String expireDate = "";

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    /** The expiry date, as the user entered it (yyyyMM...). */
    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /** The name the card is shown with: its card type's name (bank and kind). */
    public String getShowCardName() {
        return cardTypeName;
    }

    /** The card number as shown: in full (in groups of four) for a new card, else its last digits. */
    public String getCardNumToShow(boolean full) {
        return CreditCardUtil.getCardNumToShow(cardNum, full);
    }

    /** The last four digits of the card number in brackets, shown after a saved card's name. */
    public String getLast2() {
        if (TextUtils.isEmpty(cardNum)) {
            return "";
        }
        return "(" + cardNum.substring(Math.max(0, cardNum.length() - 4)) + ")";
    }

    public String getBankCode() {
        return bankcode;
    }

    /** The bank's code as the server gave it. */
    public String getOriginalBankCode() {
        return bankcode;
    }

    public boolean isFlashTravelCard() {
        return flashTravelCard;
    }

    /** Whether the card's balance is short of the amount (in cents). */
    public boolean isBalanceNotEnough(long amount) {
        return balance.priceValue < amount;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CreditCardViewItemModel
                && TextUtils.equals(cardInfoId, ((CreditCardViewItemModel) other).cardInfoId);
    }

    @Override
    public int hashCode() {
        return cardInfoId == null ? 0 : cardInfoId.hashCode();
    }

    @Override
    public CreditCardViewItemModel clone() {
        try {
            return (CreditCardViewItemModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
