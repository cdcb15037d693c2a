package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * Asks what points the order can pay with.
 */
public class UnifiedQueryPointRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31101401";
    public String requestId = "";
    public String payToken = "";
    /** The card the points are asked for. */
    public String cardInfoId = "";
    /** The amount still to pay. */
    public PriceType amount = new PriceType();

    public UnifiedQueryPointRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
