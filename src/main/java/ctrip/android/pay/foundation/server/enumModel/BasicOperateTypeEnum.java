package ctrip.android.pay.foundation.server.enumModel;

/**
 * Whether a submit adds a pay record or updates one.
 */
public enum BasicOperateTypeEnum {
    Add(1),
    Update(2);

    private final int value;

    BasicOperateTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
