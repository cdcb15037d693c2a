package ctrip.android.pay.foundation.server.enumModel;

/**
 * What a submit is for: pay the order or guarantee it.
 */
public enum BasicUseTypeEnum {
    Pay(1),
    Guarantee(2);

    private final int value;

    BasicUseTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
