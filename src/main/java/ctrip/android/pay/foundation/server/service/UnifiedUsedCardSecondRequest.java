/*
 * Routes a saved card again for an order named by orderId and payToken. The constructor sets the
 * inherited realServiceCode to SERVICE_CODE.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.UsedCardSecondCardInfoModel;
import ctrip.business.CtripBusinessBean;

/**
 * Routes a saved card again.
 */
public class UnifiedUsedCardSecondRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31101302";
    public String requestId = "";
    public long orderId;
    public String payToken = "";
    /**
     * This is created up front, so callers fill it without a null check.
     */
    public UsedCardSecondCardInfoModel cardInfoModel = new UsedCardSecondCardInfoModel();

    public UnifiedUsedCardSecondRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
