package ctrip.android.pay.view.sdk.ordinarypay.model;

import ctrip.android.pay.business.auth.model.AccountInfo;

import java.util.List;

/**
 * The extras of an order JSON: insurances, travellers and account, invoice, activity, stages, cash
 * points, discounts, guarantee and the rest the cashier reads. Amounts are in yuan, as text.
 */
public class PayExtend {
    public List<ProductInfo> productList;
    public List<AccountInfo> travelerList;
    public AccountInfo myAccountinfo;
    public InvoiceInfo invoiceInfo;
    public String activityKey;
    public int activityMaxCount;
    public String loanPayStageCount;
    public String loanPayBusType;
    public int cashReceiverRanch;
    public int cashReceiveSite;
    public boolean disableDiscount;
    public String supportedDiscountIds;
    public String goodstag;
    public String couponId;
    public String lastGuranteeDay;
    public String isIntegralGurantee;
    public String integralGuranteeAmount;
    public String paySort;
    public String attach;
    public String participateDiscAmount;
    public String payRemind;
    public String preAuthCategory;
    public String thirdPayExtendJson;
}
