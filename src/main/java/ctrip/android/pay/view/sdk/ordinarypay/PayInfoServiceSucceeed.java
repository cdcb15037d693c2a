/*
 * Turns an answered pay list into the cashier's pay data, held in the PaymentCacheBean given at
 * construction. serviceSucceeed unwraps the list and refills the card lists, third-party models
 * and take-spend. It builds a pay-type bit mask (2 card, 4 Alipay, 8 WeChat, 512 take-spend)
 * alongside the list of entry tags. The static assignOrderInfoValue is a separate step: it copies
 * the id, title and currency of an order JSON into an order model.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import android.app.Activity;

import com.alibaba.fastjson.JSON;

import ctrip.android.pay.R;
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.server.model.PayThirdPartyInformationModel;
import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel;
import ctrip.android.pay.foundation.server.service.PayListSearchResponse;
import ctrip.android.pay.foundation.server.service.PaymentListSearchResponse;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.sdk.ordinarypay.model.PayOrderInfo;
import ctrip.android.pay.view.utils.PaymentUtil;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

/**
 * Writes an answered pay list (the order's pay ways) into the cashier's pay data: the bank cards
 * (new credit and debit cards, the user's own cards), the third-party ways, take-spend, the
 * discounts, and the pay types and list entries the cashier shows. List entries are the cashier's
 * tags: 1 credit card, 2 debit card, 3 Alipay, 4 WeChat, 12 take-spend.
 */
public class PayInfoServiceSucceeed {
    /**
     * Shared with the rest of the cashier; serviceSucceeed overwrites its pay-list fields in
     * place.
     */
    private final PaymentCacheBean mCacheBean;

    public PayInfoServiceSucceeed(PaymentCacheBean cacheBean) {
        mCacheBean = cacheBean;
    }

    /** The pay list inside the answer, or null. */
    public PaymentListSearchResponse getPaymentListSearchResponse(PayListSearchResponse response) {
        return response == null ? null : response.responseInfo101Model;
    }

    /** The order of an order JSON (payOrderInfo) into the order model; a bad JSON changes nothing. */
    public static void assignOrderInfoValue(PayOrderInfoViewModel orderInfoModel, String payOrderInfo) {
        // An empty string returns here too, before any parse is tried.
        if (orderInfoModel == null || payOrderInfo == null || payOrderInfo.isEmpty()) {
            return;
        }
        PayOrderInfo info;
        try {
            // A fastjson parse error is logged with the model's current orderID, and the model is
            // left as it was.
            info = JSON.parseObject(payOrderInfo, PayOrderInfo.class);
        } catch (RuntimeException e) {
            PaymentUtil.logTraceOrdinary("payOrderInfoParseError", "" + orderInfoModel.orderID, e.getMessage());
            return;
        }
        if (info == null || info.order == null) {
            return;
        }
        try {
            // A missing or non-numeric orderId throws NumberFormatException; the old orderID
            // stays, and the title and currency below are still copied.
            orderInfoModel.orderID = Long.parseLong(info.order.orderId);
        } catch (NumberFormatException e) {
            PaymentUtil.logTraceOrdinary("orderIDParseError", "" + orderInfoModel.orderID, info.order.orderId);
        }
        if (info.order.orderTitle != null) {
            orderInfoModel.orderDesc = info.order.orderTitle;
        }
        if (info.order.orderCurrency != null) {
            orderInfoModel.mainCurrency = info.order.orderCurrency;
        }
    }

    public void serviceSucceeed(PayListSearchResponse response, Activity activity) {
        PaymentListSearchResponse list = getPaymentListSearchResponse(response);
        // A null answer or a null inner list leaves every field of the cache bean as it was.
        if (list == null) {
            return;
        }
        mCacheBean.isUnifiedParams = list.isUnified;
        mCacheBean.foreignCardCharge = list.foreignCardCharge;
        // A new list, so later changes to the cashier's discounts do not touch the answer's list.
        mCacheBean.discountInfoList = new ArrayList<>(list.discountInfoList);

        int supportPayType = 0;
        ArrayList<Integer> supportPayList = new ArrayList<>();
        // Cleared first so that a second answer replaces the cards instead of appending
        // duplicates.
        mCacheBean.bankListOfCredit.clear();
        mCacheBean.bankListOfDebit.clear();
        mCacheBean.bankListOfUsed.clear();
        for (CreditCardModel bank : list.bankList) {
            CreditCardViewItemModel card = toCardItem(bank, true);
            // The category was set in toCardItem: cardType 2 is debit; every other value,
            // including 0, lands with credit cards.
            if (card.cardTypeCategory == PaymentCardTypeCategoryEnum.DC) {
                mCacheBean.bankListOfDebit.add(card);
            } else {
                mCacheBean.bankListOfCredit.add(card);
            }
        }
        for (CreditCardModel used : list.creditCardList) {
            mCacheBean.bankListOfUsed.add(toCardItem(used, false));
        }
        // Tag 1 covers new credit cards and all saved cards, whatever their type. Only a debit
        // bank and no saved cards gives the list [2].
        if (!mCacheBean.bankListOfCredit.isEmpty() || !mCacheBean.bankListOfUsed.isEmpty()) {
            supportPayList.add(1);
        }
        if (!mCacheBean.bankListOfDebit.isEmpty()) {
            supportPayList.add(2);
        }
        if (!supportPayList.isEmpty()) {
            // Any card tag sets bit 2 once, however many card tags were added.
            supportPayType |= 2;
        }

        mCacheBean.thirdPayViewModels.clear();
        for (PayThirdPartyInformationModel third : list.thirdPartyList) {
            ThirdPayViewModel viewModel = toThirdPay(third);
            if (viewModel == null) {
                continue;
            }
            mCacheBean.thirdPayViewModels.add(viewModel);
            // Bits are ORed but tags appended, so a way listed twice adds its tag twice and its
            // bit once.
            supportPayType |= viewModel.payType;
            supportPayList.add(viewModel.tag);
        }

        if (!list.financeExtendPayWayList.isEmpty()) {
            // Only the first take-spend entry is read; status 1 marks it as not activatable.
            FinanceExtendPayWayInformationModel takeSpend = list.financeExtendPayWayList.get(0);
            mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel = takeSpend;
            mCacheBean.takeSpendViewModel.canActivate = takeSpend.status != 1;
            supportPayType |= 512;
            supportPayList.add(12);
        }

        // Example: credit cards, Alipay and take-spend give 2|4|512 = 518 and the list [1, 3, 12].
        mCacheBean.supportPayType = supportPayType;
        mCacheBean.supportPayList = supportPayList;
        // A separate copy, so trimming the shown rows leaves supportPayList whole.
        mCacheBean.needShowPayList = new ArrayList<>(supportPayList);
        mCacheBean.isNeedShowMore = false;
        // Nothing is paid yet, so the amount still due starts at the full order amount.
        mCacheBean.stillNeedToPay = new PriceType(mCacheBean.orderInfoModel.mainOrderAmount.priceValue);
        mCacheBean.orderSubmitPaymentModel.orderInfoModel = mCacheBean.orderInfoModel;
        mCacheBean.orderSubmitPaymentModel.businessTypeEnum = mCacheBean.busType;
    }

    /** A card of the pay list: a new card of a bank (isNew), or one of the user's own cards. */
    private static CreditCardViewItemModel toCardItem(CreditCardModel bank, boolean isNew) {
        CreditCardViewItemModel card = new CreditCardViewItemModel();
        card.cardInfoId = bank.cardInfoId;
        card.cardTypeId = bank.cardTypeID;
        card.cardTypeName = bank.bankName;
        // Same rule the caller splits on: cardType 2 is debit, else credit.
        card.cardTypeCategory = bank.cardType == 2 ? PaymentCardTypeCategoryEnum.DC : PaymentCardTypeCategoryEnum.CCY;
        card.brandId = bank.brandId;
        card.phoneNO = bank.phoneNo;
        card.cardStatusBitMap = bank.cardStatusBitMap;
        card.isNewCard = isNew;
        if (isNew) {
            // the rows a new card of this bank is paid with (a copy: the form changes its own)
            if (bank.addInputCtrl != null) {
                card.inputCtrl_Add = bank.addInputCtrl.clone();
            }
        } else {
            // Only a saved card carries a number; a new card's number is typed later on the form.
            card.setCardNum(bank.cardNum);
        }
        return card;
    }

    /** The cashier's view of a third-party way (WeChat or Alipay, with its SVG icon); null for a way it does not show. */
    private static ThirdPayViewModel toThirdPay(PayThirdPartyInformationModel third) {
        // Lower-cased so the match ignores case; a null id becomes "" and falls through to null.
        // "wechat" is tested before "alipay".
        String way = third.paymentWayID == null ? "" : third.paymentWayID.toLowerCase();
        ThirdPayViewModel viewModel = new ThirdPayViewModel();
        if (way.contains("wechat")) {
            viewModel.payType = 8;
            viewModel.tag = 4;
            viewModel.icon = R.raw.pay_icon_ico_wechat;
            viewModel.svgColor = R.color.pay_icon_wechat_green;
        } else if (way.contains("alipay")) {
            viewModel.payType = 4;
            viewModel.tag = 3;
            viewModel.icon = R.raw.pay_icon_alipay_64_svg;
            viewModel.svgColor = R.color.pay_icon_alipay_color;
        } else {
            return null;
        }
        // The display name is looked up by the way id, not taken from the answer.
        viewModel.name = PaymentUtil.getPayTypeNameByBrandId(third.paymentWayID);
        ThirdPayInformationModel info = new ThirdPayInformationModel();
        info.paymentWayID = third.paymentWayID;
        info.brandId = third.brandId;
        info.brandType = third.brandType;
        info.channelId = third.channelId;
        viewModel.infoModel = info;
        return viewModel;
    }
}
