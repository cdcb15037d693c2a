package ctrip.android.pay.foundation.server.enumModel;

/**
 * Card categories: none, debit card, RMB credit card, dual-currency credit card.
 */
public enum PaymentCardTypeCategoryEnum {
    NULL(0),
    DC(1),
    CCY(2),
    CCD(3);

    private final int value;

    PaymentCardTypeCategoryEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
