package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * What a pay list request asks for.
 */
public class PayListReqPayInformationModel extends CtripBusinessBean {
    public String requestID = "";
    public int payType;
    public int payee;
    public int payBitMap;
    /** The card just bound to pay this order with. */
    public String cardRecordID = "";
}
