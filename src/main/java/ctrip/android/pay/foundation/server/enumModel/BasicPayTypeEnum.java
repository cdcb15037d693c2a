package ctrip.android.pay.foundation.server.enumModel;

/**
 * Pay types of a submit, by bit: card, third party, other finance pay way.
 */
public enum BasicPayTypeEnum {
    Credit(2),
    Third(4),
    OtherFncExPayway(512);

    private final int value;

    BasicPayTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
