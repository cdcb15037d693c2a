package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

/**
 * What a pay submit sends and what it got back: the order, the pay ways used with their amounts, the bill number and
 * the pay result.
 */
public class OrderSubmitPaymentModel extends ViewModel {

    public PayOrderInfoViewModel orderInfoModel = new PayOrderInfoViewModel();

    public int businessTypeEnum = 0;

    public boolean isUseCreditCard = false;

    public CreditCardViewPageModel cardViewPageModel = null;

    public PriceType foreignCardFee = new PriceType();

    public boolean isUseThirdPay = false;

    public int selectThirdPayType = 0;

    public ThirdPayInformationModel thirdPayInfo = null;

    public boolean isUseWallet = false;

    public PriceType walletMoneyOfUsed = new PriceType();

    public boolean isUseTravelMoney = false;

    public PriceType travelMoneyOfUsed = new PriceType();

    public String travelMoneyOfPassword = "";

    public String travelMoneyOfPaymentWayID = "";

    public boolean isUseCash = false;

    public boolean isUseIntegralGuarantee = false;

    public boolean isUseTakeSpend = false;

    public TakeSpendStageViewPageModel takeSpendStageViewPageModel = null;

    public String takeSpendOfPassword = "";

    public int opAdapterBitMap = 0;

    public String billNO = "";

    public boolean isNotNeedDelivery = false;

    public PayResult payResult = null;
    /** The discount the submit uses. */
    public PDiscountInformationModel discount = null;
    /** Cents paid with the card's points. */
    public long usedPointAmount = 0;
}
