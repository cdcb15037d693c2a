package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.PassportInformationModel;
import ctrip.business.CtripBusinessBean;

/**
 * An operation on the pay code service of a card, such as stopping it, with the SMS code or password it asks for.
 */
public class UnionPayQRCodeOperateRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000313";
    public String serviceVersion = "";
    public int platform;
    public int optType;
    public String requestId = "";
    public String cardInfoId = "";
    public String vCode = "";
    public PassportInformationModel passPortModel = new PassportInformationModel();

    public UnionPayQRCodeOperateRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
