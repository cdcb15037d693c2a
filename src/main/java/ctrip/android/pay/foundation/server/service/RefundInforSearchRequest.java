/*
 * Asks for the refunds of an order, naming its bills in billList, which starts empty rather than
 * null. The constructor sets the inherited realServiceCode to SERVICE_CODE.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.BillInformationModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

/**
 * Asks for the refunds of an order's bills.
 */
public class RefundInforSearchRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000901";
    public String serviceVersion = "";
    public int platform;
    public int businessEType;
    public long orderID;
    public String externalNo = "";
    public ArrayList<BillInformationModel> billList = new ArrayList<>();

    public RefundInforSearchRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
