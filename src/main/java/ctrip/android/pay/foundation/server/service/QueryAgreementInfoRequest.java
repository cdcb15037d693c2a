package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks for the text of an agreement (such as a discount's rules) of an order.
 */
public class QueryAgreementInfoRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31002001";
    public int businessType;
    public long orderId;
    public int agreementType;
    public String agreementId = "";
    public String payToken = "";

    public QueryAgreementInfoRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
