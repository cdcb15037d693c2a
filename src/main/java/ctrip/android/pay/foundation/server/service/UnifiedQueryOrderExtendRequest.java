/*
 * Asks for an order's extra texts by order id and pay token. The constructor sets the inherited
 * realServiceCode to SERVICE_CODE.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks for the order's extra texts.
 */
public class UnifiedQueryOrderExtendRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31100103";
    public String requestId = "";
    public long orderId;
    public String payToken = "";

    public UnifiedQueryOrderExtendRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
