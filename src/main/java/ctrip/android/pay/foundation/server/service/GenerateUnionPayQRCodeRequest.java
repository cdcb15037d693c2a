package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.BasicCoordinateModel;
import ctrip.android.pay.foundation.server.model.PassportInformationModel;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

/**
 * Asks for a new pay code (QR code) of the pay code page's request, paid with the card given (empty: the default).
 */
public class GenerateUnionPayQRCodeRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000309";
    public String serviceVersion = "";
    public int platform;
    public String requestId = "";
    public String cardRecordID = "";
    public int optType;
    public PassportInformationModel passPortModel = new PassportInformationModel();
    public ArrayList<BasicCoordinateModel> coordinateItemList;

    public GenerateUnionPayQRCodeRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
