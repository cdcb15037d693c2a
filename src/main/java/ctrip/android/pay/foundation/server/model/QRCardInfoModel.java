package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A bank card the pay code can pay with: its id, type (1 credit, else debit), name as shown and the phone its SMS
 * codes go to.
 */
public class QRCardInfoModel extends CtripBusinessBean {
    public String cardInfoId = "";
    public int cardType;
    public String cardName = "";
    public String mobile = "";
}
