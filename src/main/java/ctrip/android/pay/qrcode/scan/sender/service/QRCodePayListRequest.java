package ctrip.android.pay.qrcode.scan.sender.service;

import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.business.CtripBusinessBean;

/**
 * The pay ways of a scanned pay code (its URL), for the card given.
 */
public class QRCodePayListRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000320";
    public String serviceVersion = "";
    public int platform;
    public String source = "";
    public String url = "";
    public String cardRecordID = "";
    public PayDeviceInformationModel deviceInfoModel = new PayDeviceInformationModel();

    public QRCodePayListRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
