/*
 * Builds the fast pay list request for an order. The constructor copies SERVICE_CODE into the
 * inherited realServiceCode, and callers fill the nested models. Each nested model and the
 * insurance list is created with the instance, so callers can write into them without a null
 * check; strings start empty and ints start at 0.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.BindPayPreQueryInformationModel;
import ctrip.android.pay.foundation.server.model.ExtendInformationModel;
import ctrip.android.pay.foundation.server.model.InsuranceInformationModel;
import ctrip.android.pay.foundation.server.model.InvoiceInformationModel;
import ctrip.android.pay.foundation.server.model.OrderInformationModel;
import ctrip.android.pay.foundation.server.model.PayListReqPayInformationModel;
import ctrip.android.pay.foundation.server.model.QuickPayRestrictEntityModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

/**
 * Asks for the fast pay ways of an order: the user's bound cards, wallet, third-party ways and
 * take-spend, with the discounts and the way chosen last time.
 */
public class BindPayListSearchRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000103";
    public String serviceVersion = "";
    public int platform;
    public String forStatistics = "";
    public PayListReqPayInformationModel bindPayListReqPayInfoModel = new PayListReqPayInformationModel();
    public ExtendInformationModel rExtendInfoModel = new ExtendInformationModel();
    public OrderInformationModel orderInfoModel = new OrderInformationModel();
    public InvoiceInformationModel invoiceInfoModel = new InvoiceInformationModel();
    /**
     * QuickPayRestrictEntityModel carries only the pay type and sub type bitmaps, not the way
     * lists and card ranges of the PayRestrictEntityModel used by the full pay list.
     */
    public QuickPayRestrictEntityModel payRestrictModel = new QuickPayRestrictEntityModel();
    public BindPayPreQueryInformationModel preQueryModel = new BindPayPreQueryInformationModel();
    public ArrayList<InsuranceInformationModel> insuranceInfoList = new ArrayList<>();
    public String bizParam = "";

    /**
     * Each instance gets its service code here, so callers need not set it.
     */
    public BindPayListSearchRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
