/*
 * Holds the state of one fast-pay session in public mutable fields. FastPayParamParser fills most
 * of them from the caller's JSON: order, request, invoice, restriction bit maps, preselection and
 * insurance data. Other fields start at defaults for later use. The class's own logic is a
 * display-setting lookup and isInvailed, which reports the bean unusable while requestID is null.
 */
package ctrip.android.pay.fastpay.sdk.cachebean;

import ctrip.android.pay.business.cachebean.PayBaseCacheBean;
import ctrip.android.pay.business.common.model.PayAccountInfoModel;
import ctrip.android.pay.business.sms.SMSRule;
import ctrip.android.pay.business.viewmodel.BankCardInfosViewPageModel;
import ctrip.android.pay.business.viewmodel.BindToPayModel;
import ctrip.android.pay.business.viewmodel.FastPayPwdSaveModel;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PreSelectViewModel;
import ctrip.android.pay.business.viewmodel.RiskControlInfo;
import ctrip.android.pay.business.viewmodel.TakeSpandInfoModel;
import ctrip.android.pay.fastpay.viewmodel.SelectedPayInfo;
import ctrip.android.pay.fastpay.widget.FastPayAgreementViewHolder;
import ctrip.android.pay.fastpay.widget.FastPayTypeViewHolder;
import ctrip.android.pay.fastpay.widget.FastPayWalletViewHolder;
import ctrip.android.pay.foundation.server.basicModel.BasicListResInformationModel;
import ctrip.android.pay.foundation.server.model.BindBankCardInformationModel;
import ctrip.android.pay.foundation.server.model.BindBasicItemSettingModel;
import ctrip.android.pay.foundation.server.model.BindSelectPayTypeInfoModel;
import ctrip.android.pay.foundation.server.model.BindWalletInformationModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.QuickPayRestrictEntityModel;
import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel;
import ctrip.android.pay.foundation.server.model.TouchPayInfoModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.InsuranceInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Field defaults matter because the parser only overwrites the keys it reads; any field it never
 * touches keeps the value set here.
 */
public class FastPayCacheBean extends PayBaseCacheBean {

    // requestID
    public String requestID;
    // 获取数据时回传的自定义字符串
    public String bizParam;

    // 订单请求
    public int payExtend = 0; // 扩展字段 使用bit位，使用补位去分辨扩展内容

    /**
     * Starts at 0; nothing in this class or the parser changes it.
     */
    public int billStatus = 0;
    // 发票
    public boolean autoApplyBill = false;// 是否使用自动适用发票模式

    /**
     * The parser sets this from the JSON key "showOrderAmount", and it stays false when that key
     * is missing.
     */
    public boolean isShowOrderAmountText = false;

    // title
    public String payTitle = "";
    /**
     * The parser fills payTitle and paySubTitle with optString using a fallback of "", so a
     * missing key leaves an empty title rather than null.
     */
    public String paySubTitle = "";

    public String discountIDList = "";
    public String resultMessage = "";
    /**
     * The parser copies payTypeBitMap and subTypeBitMap into this model with optInt, so an absent
     * key yields a bit map of 0.
     */
    public QuickPayRestrictEntityModel payRestrictModel = new QuickPayRestrictEntityModel();
    public BindBankCardInformationModel bankCardInfo = new BindBankCardInformationModel();
    public FastPayWalletViewHolder.WalletData walletData;
    public ArrayList<ThirdPayInformationModel> thirdPayInfoList = new ArrayList<>();
    public FastPayPwdSaveModel pwdSaveModel = new FastPayPwdSaveModel();

    public String paySign = "";
    /**
     * Read from "payee"; the key must be present for operate codes 11001 and 11003 unless the
     * caller is 3.
     */
    public int payee;
    public int bindPayResult = -1;
    public int fastPayResult = -1;
    /**
     * Read from "sback"; it is required only when caller 2 uses operate code 11003.
     */
    public String sBack;
    public String faceAuthToken = "";
    public String vChainToken;

    public boolean isShowFastPayView = true;
    public boolean onlyUseThirdPay;// use wechat or aliPay, remove this set of UI
    public boolean willUseFingerPay = false;
    public boolean cardBinded;
    public boolean aliPayCanUse;
    public boolean weChatCanUse;
    public String thirdPaySignature = "";
    public boolean weChatSigned = false;
    public boolean aliPaySigned = false;
    public boolean takeSpendCanUse = false;
    public String password = "";
    public TouchPayInfoModel touchPayInfo = new TouchPayInfoModel();
    public OrderSubmitPaymentModel orderSubmitPaymentModel = new OrderSubmitPaymentModel();
    public BindToPayModel bindToPayModel = new BindToPayModel();
    public BasicListResInformationModel basicLisResInfo = new BasicListResInformationModel();
    public SelectedPayInfo selectedPayInfo = new SelectedPayInfo();

    public BindWalletInformationModel walletInformationModel = new BindWalletInformationModel();
    public boolean isRealName = false;

    //保存当前支付方式的信息
    public ArrayList<BindSelectPayTypeInfoModel> bindSelectPaytypeList = new ArrayList<>();

    public PayAccountInfoModel accountInfoModel = new PayAccountInfoModel();

    public String payTypeListPageSelectBrandID = "";//pay type list page 点击以后 向下传递 brand ID


    /**
     * The parser sets this true only when the JSON "isNeedInvoice" equals exactly 1.
     */
    public boolean needInvoice = false;

    public PriceType invoiceDeliveryFee = new PriceType();

    /**
     * The default is true, but the parser overwrites it with a test for includeInTotalPrice == 1,
     * so a parsed bean with the key missing ends up false.
     */
    public boolean includeInTotalPrice = true;
    public FastPayAgreementViewHolder.AgreementData agreementData;
    /**
     * Null until parsed, and stays null if insurance parsing fails; createFastPayBindCardJson
     * returns "" in that case.
     */
    public ArrayList<InsuranceInfoModel> insuranceInfos;
    public String paymentNotifyUrl = "";
    public String icoResourceUrl = "";
    public String cmdCode = "";
    public SMSRule riskControlVerifyCodeRule = new SMSRule();
    public String riskShowPhoneNumber = "";
    public String riskCode;
    public RiskControlInfo riskCtrlInfo = new RiskControlInfo();
    public boolean agreementChecked;
    public String seqId = "";
    public BankCardInfosViewPageModel bankCardInfosViewPageModel = null;
    public TakeSpandInfoModel takeSpandInfoModel = new TakeSpandInfoModel();
    /**
     * When "sCardInfoId" is absent, the parser stores the integer "cardInfoId" as a string, so a
     * JSON with neither key gives "0".
     */
    public PreSelectViewModel preSelectViewModel = new PreSelectViewModel();
    public FastPayTypeViewHolder.PayTypeListData payTypeListData;
    public FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel = new FinanceExtendPayWayInformationModel();
    public String authorizedPayAgreementTitle = "";
    public List<Integer> supportPayTypeSort = new ArrayList<>();
    public List<PDiscountInformationModel> discountInfoList;
    public PDiscountInformationModel displayDiscountModel = null;
    public PDiscountInformationModel requestDiscountModel = null;
    /**
     * Searched by getStringFromPayDisplaySettings.
     */
    public ArrayList<BindBasicItemSettingModel> payDisplaySettingsList = new ArrayList<>();

    /**
     * Scans in list order and returns the itemValue of the first item whose itemType matches. It
     * returns "" when the list is empty or no item matches.
     */
    public String getStringFromPayDisplaySettings(int type) {
        String ret = "";
        for (BindBasicItemSettingModel item : payDisplaySettingsList) {
            if (item.itemType == type) {
                ret = item.itemValue;
                break;
            }
        }
        return ret;
    }

    @Override
    public boolean isInvailed() {
        // An empty string still counts as valid here; only a null requestID marks the bean
        // invalid.
        if (requestID == null) {
            return true;
        }
        return false;
    }
}
