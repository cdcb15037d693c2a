package ctrip.android.pay.view.utils;

import ctrip.android.pay.business.utils.CardIconUtil;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PayLogo;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.thirdpay.check.ErrorHandled;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.common.log.ActionLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Helpers of the ordinary pay: its traces and parameter error toast, the pay types of a submit,
 * discounts, and pay way names and logos.
 */
public class PaymentUtil {

    /** Traces an ordinary pay event ("o_pay_ordinary_" + tag) of an order with one more value. */
    public static void logTraceOrdinary(String tag, String orderId, String extra) {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("extra", extra);
        ActionLogger.logTrace("o_pay_ordinary_" + tag, map);
    }

    /** Traces an ordinary pay event ("o_pay_ordinary_" + tag) with the ids of the pay. */
    public static void logTracePayOrdinary(String tag, String requestId, String orderId, String merchantId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("requestId", requestId);
        map.put("orderId", orderId);
        map.put("merchantId", merchantId);
        ActionLogger.logTrace("o_pay_ordinary_" + tag, map);
    }

    /** Tells the payer the pay parameters are wrong, with the code of the check that failed. */
    public static void paramErrorToast(String errorCode) {
        ErrorHandled.INSTANCE.toastParamsError(errorCode);
    }

    /** origin with every target replaced; null stays null. */
    public static String replaceString(String origin, String target, String replacement) {
        return origin == null ? null : origin.replace(target, replacement);
    }

    /** The items of first, then those of second that first does not hold. */
    public static <T> ArrayList<T> unionList(List<T> first, List<T> second) {
        ArrayList<T> union = new ArrayList<>();
        if (first != null) {
            union.addAll(first);
        }
        if (second != null) {
            for (T item : second) {
                if (!union.contains(item)) {
                    union.add(item);
                }
            }
        }
        return union;
    }

    /** The pay types a submit uses: card, third party, finance pay way (take-spend). */
    public static BasicPayTypeEnum[] buildPayETypeWithinOrderPaymentModel(OrderSubmitPaymentModel model) {
        ArrayList<BasicPayTypeEnum> types = new ArrayList<>();
        if (model != null) {
            if (model.isUseCreditCard) {
                types.add(BasicPayTypeEnum.Credit);
            }
            if (model.isUseThirdPay) {
                types.add(BasicPayTypeEnum.Third);
            }
            if (model.isUseTakeSpend) {
                types.add(BasicPayTypeEnum.OtherFncExPayway);
            }
        }
        return types.toArray(new BasicPayTypeEnum[0]);
    }

    /** The discount a card submit asks for: its key and amount. */
    public static SDiscountSubInformationModel evaluateDiscount(PDiscountInformationModel discount) {
        SDiscountSubInformationModel subInfo = new SDiscountSubInformationModel();
        if (discount != null) {
            subInfo.discountKey = discount.discountKey;
            subInfo.discountAmount = discount.discountAmount;
        }
        return subInfo;
    }

    /** The logo of a pay way: a bank card's (category 1 debit, 2 credit) from its bank, else none. */
    public static PayLogo fetchPayLogo(int category, String brandId, String bankCode, String bankUrl) {
        if (category == 1 || category == 2) {
            return CardIconUtil.getCardPayLogo(bankCode, bankUrl);
        }
        return new PayLogo();
    }

    /** The name of a third-party pay way by its brand id; the brand id itself when unknown. */
    public static String getPayTypeNameByBrandId(String brandId) {
        if (brandId == null) {
            return "";
        }
        String id = brandId.toLowerCase();
        if (id.contains("wechat")) {
            return "微信支付";
        } else if (id.contains("alipay")) {
            return "支付宝";
        } else if (id.contains("qq")) {
            return "QQ钱包";
        } else if (id.contains("baidu")) {
            return "百度钱包";
        } else if (id.contains("quickpass") || id.contains("unionpay")) {
            return "云闪付";
        }
        return brandId;
    }

    /** The name of the selected pay way, for a discount text ("{0}"). */
    public static String getPayTypeNameForCoupon(int selectPayType, CreditCardViewItemModel card, ThirdPayViewModel third) {
        if (PaymentType.containPayType(selectPayType, 2) && card != null) {
            return card.cardTypeName;
        }
        if (third != null) {
            return third.name;
        }
        if (PaymentType.containPayType(selectPayType, 512)) {
            return "拿去花";
        }
        return "";
    }

    /** Whether the merchant hides the cashier's help button (bit 1 of merchantSupport). */
    public static boolean isBlockHelpIcon(int merchantSupport) {
        return (merchantSupport & 1) == 1;
    }
}
