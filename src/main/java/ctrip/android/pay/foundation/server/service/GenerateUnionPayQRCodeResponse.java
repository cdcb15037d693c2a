package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.QRCardInfoModel;
import ctrip.android.pay.foundation.server.model.TouchPayInfoModel;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

/**
 * A new pay code (resultCode 0): the code and its scan id, the cards it can pay with, the merchant icons
 * (comma-separated names under bankIcoUrl), a discount tip and the page's switches (JSON).
 */
public class GenerateUnionPayQRCodeResponse extends CtripBusinessBean {
    public int resultCode;
    public String resultMessage = "";
    public int status;
    public String scanCodeId = "";
    public String qRCode = "";
    public String discountTip = "";
    public String switchInfo = "";
    public String defaultCardRecordID = "";
    public String bankIcoUrl = "";
    public ArrayList<QRCardInfoModel> bankCardList = new ArrayList<>();
    public String merchantIcos = "";
    public TouchPayInfoModel touchPayInfoModel;
}
