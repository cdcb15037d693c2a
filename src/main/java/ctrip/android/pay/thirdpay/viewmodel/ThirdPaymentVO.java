package ctrip.android.pay.thirdpay.viewmodel;

import ctrip.android.pay.foundation.server.enumModel.BasicOperateTypeEnum;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.server.model.UserAuthInformationModel;
import ctrip.android.pay.view.viewmodel.ThirdRiskControlModel;

/**
 * A third-party link pay (ThirdPayHelper.doPayment, from JSON): the order, how it is paid, the
 * third party's pay way, and what the pay services answered on the way (result code, bill,
 * risk control). Number fields the caller must give start at -1, which the checks read as unset.
 */
public class ThirdPaymentVO {
    public String requestId;
    public String merchantId;
    public String payToken;
    /** The order id of a pay without a pay token; it becomes orderId. */
    public long oid = -1;
    public long orderId = -1;
    public String orderDesc;
    public String currency;
    /** In fen. */
    public long orderAmount = -1;
    public int busType = -1;
    /** 1 WeChat, else Alipay. */
    public int payType = -1;
    public int payDealType;
    public int payee;
    public int subPayType;
    public int subUseEType;
    public int category;
    public BasicUseTypeEnum useEType;
    public BasicOperateTypeEnum operateType;
    public MyAccountInformationModel myAccountinfo;
    public UserAuthInformationModel authInfo;
    public String extendJson;
    public ThirdPayInfo thirdInfo = new ThirdPayInfo();

    /** Whether the pay goes by pay token (the unified services). */
    public boolean isUnified;
    public boolean isUnifiedParams;
    public int resultCode;
    public int payEType;
    public int foreignCardCharge;
    public String billNo;
    public ThirdRiskControlModel riskControl;

    /** The third party's pay way, and the address or signature its app is opened with. */
    public static class ThirdPayInfo {
        public String paymentWayId;
        public String brandId;
        public String brandType;
        public String channelId;
        public int thirdTypeId;
        public int thirdSubTypeId;
        public String thirdTypeCode;
        public int chargeMode;
        public String payUrl;
        public int aliPaySubChannel;
    }
}
