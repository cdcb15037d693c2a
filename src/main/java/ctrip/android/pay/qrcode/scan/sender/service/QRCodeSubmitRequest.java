/*
 * Request bean for submitting a scan payment. Its constructor writes SERVICE_CODE into the
 * inherited realServiceCode, as the other scan pay requests do with their own codes.
 */
package ctrip.android.pay.qrcode.scan.sender.service;

import ctrip.android.pay.foundation.server.model.PassportInformationModel;
import ctrip.android.pay.foundation.server.model.QRCardInfoModel;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

/**
 * Pays a scanned pay code (its URL) with the card, coupon and check given.
 */
public class QRCodeSubmitRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000321";
    public String serviceVersion = "";
    public int platform;
    public String source = "";
    public String url = "";
    /**
     * Every field starts non-null (an empty string, a new model or an empty list), so a field left
     * unset goes out empty rather than null.
     */
    public PassportInformationModel passPortModel = new PassportInformationModel();
    public ArrayList<QRCardInfoModel> bankCardList = new ArrayList<>();
    public ArrayList<QRCodeCouponModel> couponList = new ArrayList<>();
    public String refId = "";
    public String rvCode = "";

    public QRCodeSubmitRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
