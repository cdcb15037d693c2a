package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.PassportInformationModel;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

/**
 * Asks whether the pay codes shown (their scan ids) were paid, carrying the SMS code or password of a risk check.
 */
public class QueryUnionPayQRCodeRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000312";
    public String serviceVersion = "";
    public int platform;
    public String requestId = "";
    public ArrayList<String> scanCodeList = new ArrayList<>();
    public int optType;
    public String vCode = "";
    public PassportInformationModel passPortModel = new PassportInformationModel();

    public QueryUnionPayQRCodeRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
