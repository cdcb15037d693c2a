package ctrip.android.pay.foundation.server.enumModel;

/**
 * Business lines of an order, by the busType the server gives them.
 */
public enum BasicBusinessTypeEnum {
    FlightInternational(2),
    HotelInland(1),
    HotelInternational(3),
    HotelXH(4);

    private final int value;

    BasicBusinessTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
