/*
 * Asks what card a typed card number is. The constructor puts SERVICE_CODE into the inherited
 * realServiceCode. cardAmount starts as a fresh PriceType, so it is never null on a new instance.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * Asks what card a card number is (its BIN).
 */
public class QueryCardInfoByCardNoRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31001301";
    public String payToken = "";
    public long orderId;
    public String cardNumber = "";
    public String iDCardType = "";
    public String requestId = "";
    public PriceType cardAmount = new PriceType();
    public int flag;
    /**
     * This one has no initializer, unlike cardAmount, so it stays null until set and must be
     * checked before use.
     */
    public SDiscountSubInformationModel sDiscountInfoModel;

    public QueryCardInfoByCardNoRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
