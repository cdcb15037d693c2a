/*
 * Asks for the name and identity the user paid with. It carries the order, a category and the card
 * or account fields that category concerns. The constructor sets the inherited realServiceCode to
 * SERVICE_CODE.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks for the name and identity the user paid with.
 */
public class UnifiedShowUserInfoServiceRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31002601";
    public String requestId = "";
    public long orderId;
    public String payToken = "";
    public int category;
    public String sCardInfoID = "";
    public String aliPayUID = "";
    public String authCode = "";

    public UnifiedShowUserInfoServiceRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
