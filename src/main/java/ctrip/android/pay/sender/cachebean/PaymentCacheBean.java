/*
 * Keeps the whole state of one ordinary payment as public fields that the code holding the bean
 * reads and writes directly. Most lists and models start non-null and can be filled or iterated at
 * once. Others, such as myAccountInfo, defaultPayInfo and payResultModel, start null and need a
 * check before use. The three lookups scan payDisplaySettingsList or thirdPayViewModels and return
 * the first match. OpBitmap collects the user's operations as OR-ed bits in one int.
 */
package ctrip.android.pay.sender.cachebean;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.android.pay.business.auth.model.PayGetShowUserInfo;
import ctrip.android.pay.business.bankcard.viewmodel.CountryViewModel;
import ctrip.android.pay.business.cachebean.PayBaseCacheBean;
import ctrip.android.pay.business.common.model.PayUserVerifyInfoModel;
import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel;
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.RiskControlInfo;
import ctrip.android.pay.foundation.server.model.BindBasicItemSettingModel;
import ctrip.android.pay.foundation.server.model.CardInformationModel;
import ctrip.android.pay.foundation.server.model.FncCouponResultInformationModel;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.PayRestrictEntityModel;
import ctrip.android.pay.foundation.server.model.TravelerInfoModel;
import ctrip.android.pay.foundation.server.service.PaymentRateQueryResponse;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.sender.model.AuthenticationUserModel;
import ctrip.android.pay.sender.model.CreatePayOrderTemp;
import ctrip.android.pay.sender.model.PayAbTestInfo;
import ctrip.android.pay.sender.model.StageInfoModel;
import ctrip.android.pay.view.giftcard.GiftCardViewPageModel;
import ctrip.android.pay.view.sdk.ordinarypay.PayResultModel;
import ctrip.android.pay.view.viewmodel.DiscountCacheModel;
import ctrip.android.pay.view.viewmodel.TakeSpendViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.InsuranceInfoModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel;
import ctrip.business.pay.bus.model.PayRemindModel;

/**
 * The cashier's state for one ordinary payment: the order and how the merchant asked for it to be
 * paid (from the pay Bundle or the order JSON), the pay ways, cards, discounts and take-spend
 * stages the server gave, what the user chose, and the results of the submit. The order model, the
 * traveller lists and the order template are created up front, because the transactions fill them
 * right after new.
 */
public class PaymentCacheBean extends PayBaseCacheBean {

    // the order, as the merchant gave it
    public String requestID = "";
    public int caller;
    public int autoPay;
    public boolean isAutoPay;
    public int pageTypeBusiness;
    public int subPayType;
    public int subUseEType;
    public boolean isGurantee;
    public boolean isAboardBooking;
    public boolean isAutoApplyBill;
    public boolean isNeedInvoice;
    public boolean includeInTotalPrice;
    /**
     * The PriceType fields (this one, stillNeedToPay and foreignCardFee) start as new objects, so
     * readers get an object instead of null even before any amount is set.
     */
    public PriceType invoiceDeliveryFee = new PriceType();
    public boolean isNeedCardRisk;
    public boolean isIntegralGuarantee;
    public long integralGuaranteeAmount;
    public long participateDiscAmount;
    public int cashOfReceiveBranch;
    public int cashOfReceiveSite;
    public int maxActivityCount;
    public int payOrderFlag;
    public int timeout;
    public String activityKey = "";
    public String availableTime = "";
    public String lastPayForTime = "";
    public String paytoSubTitle = "";
    public String attach = "";
    public String goodstag = "";
    public String couponID = "";
    public String paySort = "";
    public String qunarExtendInfo = "";
    public String paymentNotifyUrl = "";
    public String rBack = "";
    public String exchange = "";
    public String instruction = "";
    public String backTip = "";
    public String onlineHelpURL = "";
    /**
     * Starts null, unlike the lists around it, so a reader must check it before use.
     */
    public MyAccountInformationModel myAccountInfo;
    /**
     * Two traveller lists of different types: this one holds TravelerInfoModel rows, the next
     * holds AccountInfo rows, the same type CreatePayOrderTemp keeps in its own travelerList.
     */
    public ArrayList<TravelerInfoModel> travelerList = new ArrayList<>();
    public ArrayList<AccountInfo> travelerInfoModelList = new ArrayList<>();
    /**
     * This field and the three below start null, so an unset list cannot be iterated without a
     * check and can be told apart from an empty one.
     */
    public ArrayList<ViewModel> payCustomTitleModels;
    public ArrayList<PayRemindModel> payRemindModels;
    public ArrayList<InsuranceInfoModel> insuranceInfos;
    public PayOrderAdditionalInfoModel payOrderAdditionalInfoModel;
    public PayRestrictEntityModel payRestrictModel = new PayRestrictEntityModel();
    /** The raw restrictions and travellers, sent back in the order JSON of the pay list request. */
    public CreatePayOrderTemp createPayOrderTemp = new CreatePayOrderTemp();

    // the pay ways and texts the server gave
    public boolean isUnifiedParams;
    public int supportPayType;
    /**
     * These are lists of boxed Integer pay types, and remove(int) on them removes by index.
     * Removing a pay type by value needs Integer.valueOf; contains already works by value.
     */
    public ArrayList<Integer> supportPayList = new ArrayList<>();
    public List<Integer> needShowPayList = new ArrayList<>();
    public boolean isNeedShowMore;
    public boolean isPayRestrict;
    public boolean isPayRestrictBlack;
    public boolean isRestrictCardSplit;
    public boolean isCreditCardMore;
    public boolean isDebitCardMore;
    public ArrayList<CreditCardViewItemModel> bankListOfCredit = new ArrayList<>();
    public ArrayList<CreditCardViewItemModel> bankListOfDebit = new ArrayList<>();
    public ArrayList<CreditCardViewItemModel> bankListOfUsed = new ArrayList<>();
    public ArrayList<ThirdPayViewModel> thirdPayViewModels = new ArrayList<>();
    public ArrayList<BindBasicItemSettingModel> payDisplaySettingsList = new ArrayList<>();
    public ArrayList<CountryViewModel> countryList = new ArrayList<>();
    /**
     * A string-to-string map that starts empty; get on a missing key returns null rather than an
     * empty string.
     */
    public ArrayMap<String, String> agreementContents = new ArrayMap<>();
    /**
     * Null until set, while selectPayInfo below starts as a new model, so the default pay way and
     * the chosen one are kept apart.
     */
    public PayInfoModel defaultPayInfo;
    public int foreignCardCharge;
    public int merchantSupport;
    public int extend;
    public int streamControlBitmap;
    public int userInfoSaveFlag;
    public int identityVerify;
    public int minTime;
    public int effectiveTime;
    public long currentTime;
    public String phoneRegularExpression = "";
    public String creditCardActivityTitle = "";
    public String creditCardActivityContent = "";
    public String debitCardActivityTitle = "";
    public String debitCardActivityContent = "";
    public String baiduWalletDisplayContent = "";
    public String thirdPayRepeatSubmitContent = "";
    public String passWordPayGuideInterval = "";
    public String weChatMiniProgramUrl = "";
    public String travelMoneyOfPaymentWayID = "";
    public String myTripSMSVerifyPhone = "";
    public String bankPhoneNo = "";
    public String paymentNoticeContent = "";
    public String cashPayNotice = "";
    public String originAbTestInfo = "";
    /**
     * Starts with both versions as empty strings, and its getters return those until a setter
     * replaces them. originAbTestInfo above is kept as a separate string.
     */
    public PayAbTestInfo abTestInfo = new PayAbTestInfo();
    public AuthenticationUserModel authenticationUser;
    public PayUserVerifyInfoModel payUserVerifyInfoModel = new PayUserVerifyInfoModel();
    public PayGetShowUserInfo payGetShowUserInfo = new PayGetShowUserInfo();

    // discounts, gift cards, points and take-spend
    public DiscountCacheModel discountCacheModel = new DiscountCacheModel();
    public ArrayList<PDiscountInformationModel> discountInfoList = new ArrayList<>();
    /**
     * Null until set, unlike discountInfoList above, which starts empty.
     */
    public ArrayList<PDiscountInformationModel> availableDiscount;
    public boolean isCouponSelected;
    public boolean isCouponSelectedForPayType;
    public boolean isCouponSelectedNewCard;
    public long discountAmount;
    public GiftCardViewPageModel giftCardViewPageModel = new GiftCardViewPageModel();
    public PriceType stillNeedToPay = new PriceType();
    public long usedPointAmount;
    public TakeSpendViewModel takeSpendViewModel = new TakeSpendViewModel();
    public StageInfoModel stageInfoModel = new StageInfoModel();
    public TakeSpendStageViewPageModel takeSpendStageViewPageModel = new TakeSpendStageViewPageModel();
    /**
     * Starts at -1 rather than 0, so an unset stage count stays distinct from a count of zero.
     */
    public int stageCount = -1;
    public boolean isStageChanged;
    public boolean isTakeSpendSwitch;
    public String takeSpendSwitchText = "";
    public String takeSpendOfPassword = "";
    public String changeTerm = "";

    // what the user chose
    public PayInfoModel selectPayInfo = new PayInfoModel();
    public int selectPayType;
    public ThirdPayViewModel selectThirdPayViewModel;
    public ThirdPayRequestViewModel thirdPayRequestViewModel;
    public CreditCardViewPageModel cardViewPageModel = new CreditCardViewPageModel();
    public PayCardOperateEnum operateEnum;
    public boolean bSave;
    public String cardInfoId = "";
    public String globalSmsReferenceId = "";
    public int vCodeStatus;
    public String faceToken = "";
    public String seqId = "";
    public int mBuzTypeEnum;
    public RiskControlInfo riskCtrlInfo = new RiskControlInfo();
    public PaymentRateQueryResponse paymentRateInfoModel;
    public PriceType foreignCardFee = new PriceType();
    /** Operations the user made, by bit: 1 gave the discount up. */
    public OpBitmap opBitmap = new OpBitmap();

    // the card BIN query
    public int cardBinResult;
    public ArrayList<CreditCardViewItemModel> cardBinCreditCardList = new ArrayList<>();
    public ArrayList<CardInformationModel> cardBinCardInfoList = new ArrayList<>();
    public ArrayList<BindBasicItemSettingModel> cardBinMessageList = new ArrayList<>();
    public String ctripQuickPayAgreementTitle = "";

    // the submit and after it
    public OrderSubmitPaymentModel orderSubmitPaymentModel = new OrderSubmitPaymentModel();
    public int errorCode;
    public String errorMessage = "";
    /** The third party's answer: 0 paid, 1 failed, 4 still unknown. */
    public int mThirdPayResult = -1;
    /** The result reported to a payToken (JSON) caller; made by that transaction. */
    public PayResultModel payResultModel;
    public FncCouponResultInformationModel fncCouponResultInformationModel;
    public boolean handledBeforeUnder;
    public int currentUserInfoSaveFlag;
    public String aliPayUID = "";
    public String authCode = "";

    /**
     * The itemValue of the first display setting of this type; "" when there is none.
     */
    public String getStringFromPayDisplaySettings(int type) {
        // Scans in list order and returns the earliest match, so with a duplicate itemType the
        // first one wins. An empty list or no match gives "", and a match whose itemValue is null
        // returns null, not "".
        for (BindBasicItemSettingModel item : payDisplaySettingsList) {
            if (item.itemType == type) {
                return item.itemValue;
            }
        }
        return "";
    }

    /**
     * The third-party pay way whose row in the pay way list has this tag, or null.
     */
    public ThirdPayViewModel getThirdPayViewModel(int tag) {
        // Linear scan in list order, so if two models share a tag the first one wins. An empty
        // list or no match gives null, so callers must check the result.
        for (ThirdPayViewModel model : thirdPayViewModels) {
            if (model.tag == tag) {
                return model;
            }
        }
        return null;
    }

    /**
     * The third-party pay way whose pay type is this selected pay type, or null.
     */
    public ThirdPayViewModel getThirdPayViewModelByPayType(int payType) {
        // Matches on payType, not tag, so for the same number this lookup and getThirdPayViewModel
        // may return different models. The first match wins and no match gives null.
        for (ThirdPayViewModel model : thirdPayViewModels) {
            if (model.payType == payType) {
                return model;
            }
        }
        return null;
    }

    /**
     * Bits of the operations the user made on the cashier.
     */
    public static class OpBitmap {
        /**
         * Starts at 0, meaning no operation is recorded.
         */
        private int bits;

        /**
         * Bitwise OR, so repeats are harmless and a mask sets several bits at once: append(1) then
         * append(4) leaves 5, and append(1) again still leaves 5.
         */
        public void append(int bit) {
            bits |= bit;
        }

        /**
         * Clears only the given bits: from 5, remove(1) leaves 4, and removing a bit that is not
         * set changes nothing.
         */
        public void remove(int bit) {
            bits &= ~bit;
        }

        /**
         * The OR of every bit appended and not removed since creation; 0 when there is none.
         */
        public int getValue() {
            return bits;
        }
    }
}
