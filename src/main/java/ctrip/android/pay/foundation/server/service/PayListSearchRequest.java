/*
 * Builds the full pay list request for an order. The constructor copies SERVICE_CODE into the
 * inherited realServiceCode; the caller fills the nested order, restriction, invoice, source and
 * extend models. Unlike the fast pay list request, it carries the whole PayRestrictEntityModel
 * (white and black way lists, card number ranges) and the travellers.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.ExtendInformationModel;
import ctrip.android.pay.foundation.server.model.InsuranceInformationModel;
import ctrip.android.pay.foundation.server.model.InvoiceInformationModel;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.server.model.OrderInformationModel;
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.android.pay.foundation.server.model.PayListReqPayInformationModel;
import ctrip.android.pay.foundation.server.model.PayRestrictEntityModel;
import ctrip.android.pay.foundation.server.model.ScenarioInformationModel;
import ctrip.android.pay.foundation.server.model.SourceInformationModel;
import ctrip.android.pay.foundation.server.model.TravelerInfoModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

/**
 * Asks for the pay list of an order given in full.
 */
public class PayListSearchRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000102";
    public String serviceVersion = "";
    public int platform;
    public String forStatistics = "";
    public PayListReqPayInformationModel payListReqPayInfoModel = new PayListReqPayInformationModel();
    public PayRestrictEntityModel payRestrictModel = new PayRestrictEntityModel();
    public OrderInformationModel orderInfoModel = new OrderInformationModel();
    public InvoiceInformationModel invoiceInfoModel = new InvoiceInformationModel();
    public SourceInformationModel sourceInfoModel = new SourceInformationModel();
    public ExtendInformationModel extendInfoModel = new ExtendInformationModel();
    /**
     * Not created with the instance, unlike the models above; it stays null until a caller assigns
     * one.
     */
    public PayDeviceInformationModel deviceInfoModel;
    /**
     * Starts empty; each entry holds a traveller's name and document type.
     */
    public ArrayList<TravelerInfoModel> travelerInfoList = new ArrayList<>();
    public int stageCount;
    public String qunarExtendInfo = "";
    public ArrayList<InsuranceInformationModel> insuranceInfoList = new ArrayList<>();
    public String attach = "";
    /**
     * Null until assigned, like deviceInfoModel.
     */
    public MyAccountInformationModel myAccoutInfoModel;
    public String payOrderInfo = "";
    public int userStatus;
    /**
     * Also null until assigned; it carries the scene's category.
     */
    public ScenarioInformationModel scenarioInfoModel;

    public PayListSearchRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
