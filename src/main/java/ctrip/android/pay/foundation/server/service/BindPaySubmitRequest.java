/*
 * Builds a fast pay submit. The constructor copies SERVICE_CODE into the inherited
 * realServiceCode; the caller fills in the order, the model of the chosen way and passPortModel
 * with the proof the user gave. Every nested model and list is created with the instance, so the
 * ways not chosen keep their empty defaults rather than null.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.BasicCoordinateModel;
import ctrip.android.pay.foundation.server.model.BindPayCardInformationModel;
import ctrip.android.pay.foundation.server.model.BindPayReqPayInformationModel;
import ctrip.android.pay.foundation.server.model.BindWalletInformationModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWaySubInformationModel;
import ctrip.android.pay.foundation.server.model.InsuranceInformationModel;
import ctrip.android.pay.foundation.server.model.InvoiceInformationModel;
import ctrip.android.pay.foundation.server.model.OrderInformationModel;
import ctrip.android.pay.foundation.server.model.PassportInformationModel;
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel;
import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

/**
 * A fast pay submit: the order, the way chosen (bound card, wallet, third-party way or
 * take-spend stages) and what the user proved it with (password, fingerprint, face, risk code).
 */
public class BindPaySubmitRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31000314";
    public String serviceVersion = "";
    public int platform;
    public String forStatistics = "";
    public BindPayReqPayInformationModel bindPayReqPayInfoModel = new BindPayReqPayInformationModel();
    public OrderInformationModel orderInfoModel = new OrderInformationModel();
    public BindPayCardInformationModel bankCardInfoModel = new BindPayCardInformationModel();
    public BindWalletInformationModel walletInfoModel = new BindWalletInformationModel();
    public ThirdPayInformationModel submitThirdPayModel = new ThirdPayInformationModel();
    /**
     * Take-spend stage choices go here; the list stays empty when another way is used.
     */
    public ArrayList<FinanceExtendPayWaySubInformationModel> fncExPayWayInfoList = new ArrayList<>();
    public PassportInformationModel passPortModel = new PassportInformationModel();
    public InvoiceInformationModel invoiceInfoModel = new InvoiceInformationModel();
    /**
     * Starts empty here, whereas GenerateUnionPayQRCodeRequest leaves its coordinateItemList null.
     */
    public ArrayList<BasicCoordinateModel> coordinateItemList = new ArrayList<>();
    /**
     * A single discount object, not a list; discountIDList below is a separate plain string.
     */
    public SDiscountSubInformationModel sDiscountInfoModel = new SDiscountSubInformationModel();
    public String discountIDList = "";
    public ArrayList<InsuranceInformationModel> insuranceInfoList = new ArrayList<>();
    /**
     * A plain string, like the paySign field in BindPayListSearchResponse.
     */
    public String paySign = "";
    /** The SMS code of a risk check the server asked for. */
    public String riskVerifyCode = "";
    public int scene;
    public String bizParam = "";
    /**
     * BindPaySubmitResponse has a vChainToken field of the same name.
     */
    public String vChainToken = "";

    public BindPaySubmitRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
