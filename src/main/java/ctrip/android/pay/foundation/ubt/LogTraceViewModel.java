package ctrip.android.pay.foundation.ubt;

import java.io.Serializable;

/**
 * What a payment's log records carry to tell the payment apart: its order id, request id and
 * business type.
 */
public class LogTraceViewModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public long mOrderID;
    public String mRequestID = "";
    public int mBuzTypeEnum;

    public LogTraceViewModel() {
    }

    public LogTraceViewModel(long orderID, String requestID, int buzTypeEnum) {
        mOrderID = orderID;
        mRequestID = requestID;
        mBuzTypeEnum = buzTypeEnum;
    }

    public long getMOrderID() {
        return mOrderID;
    }

    public int getMBuzTypeEnum() {
        return mBuzTypeEnum;
    }
}
