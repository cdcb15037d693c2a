/*
 * Copies a caller's JSON order-payment strings into a PaymentCacheBean, which is changed in place.
 * payOrderInfoParser is the main entry: it parses the string into a PayOrderInfo and stops early
 * when the order or a required title is missing. It then copies amounts, merchant data,
 * payment-type flags, extension data and restrictions through the private helpers. Last, it checks
 * the H5 return URLs when caller is 2 and stores them in the H5OrdinaryPayUrl singleton. A true
 * result means a required value was missing, and the error has already been logged or toasted.
 * orderExtendParser fills help text, the order summary model and the back tip separately.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.android.pay.business.viewmodel.PayOrderCommModel;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.JSONs;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.component.PayParamParser;
import ctrip.android.pay.view.sdk.ordinarypay.model.CustomCarTitle;
import ctrip.android.pay.view.sdk.ordinarypay.model.MerchantInfo;
import ctrip.android.pay.view.sdk.ordinarypay.model.OrderExtend;
import ctrip.android.pay.view.sdk.ordinarypay.model.PayOrderInfo;
import ctrip.android.pay.view.sdk.ordinarypay.model.PayRestrict;
import ctrip.android.pay.view.sdk.ordinarypay.model.ProductInfo;
import ctrip.android.pay.view.utils.PaymentUtil;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.InsuranceInfoModel;
import ctrip.business.pay.bus.model.PayCustomTitleModel;
import ctrip.business.pay.bus.model.PayRemindModel;
import ctrip.business.pay.bus.model.PaymentCarTitleModel;
import ctrip.business.pay.bus.model.PaymentHotelTitleModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoParser {

    /**
     * 支付订单信息解析，这里会校验订单信息合法性
     */
    public static boolean payOrderInfoParser(PaymentCacheBean paymentCacheBean, String payOrderInfo) {
        // A null bean or empty string is only traced, and the bean is left untouched; the method
        // returns true, the same signal as a missing required field.
        if (paymentCacheBean == null || TextUtils.isEmpty(payOrderInfo)) {
            PaymentUtil.logTracePayOrdinary("payInfoNull", "", "", "");
            return true;
        }

        // Read up front so every later trace can use its request, order and merchant ids; each use
        // checks this model for null itself.
        PayOrderCommModel payOrderCommModel = paymentCacheBean.orderInfoModel.payOrderCommModel;
        PayOrderInfo info = null;

        try {
            info = JSON.parseObject(payOrderInfo, PayOrderInfo.class);
            // An order block that is absent or parses to null stops parsing before any field is
            // written to the bean.
            if (info == null || info.order == null) {
                PaymentUtil.logTracePayOrdinary("payOrderInfoNull", payOrderCommModel == null ? "" : payOrderCommModel.getRequestId()
                        , payOrderCommModel == null ? "" : (payOrderCommModel.getOrderId() + "")
                        , payOrderCommModel == null ? "" : payOrderCommModel.getMerchantId());
                return true;
            }

            paymentCacheBean.payOrderFlag = info.payOrderFlag;

            try {
                // A non-numeric or null orderId is logged and parsing goes on; orderID keeps its
                // earlier value, which the currency trace further down also uses.
                paymentCacheBean.orderInfoModel.orderID = Long.parseLong(info.order.orderId);
            } catch (NumberFormatException e) {
                PaymentUtil.logTracePayOrdinary("orderIDParseError", payOrderCommModel == null ? "" : payOrderCommModel.getRequestId()
                        , payOrderCommModel == null ? "" : (payOrderCommModel.getOrderId() + "")
                        , payOrderCommModel == null ? "" : payOrderCommModel.getMerchantId());
                e.printStackTrace();
            }

            // Returning here leaves payOrderFlag and orderID already written, but no amounts;
            // error code 6 is shown to the user.
            if (checkMustParam(info.order.orderTitle, payOrderCommModel, "orderTitleNull", "6")) return true;

            paymentCacheBean.orderInfoModel.orderDesc = info.order.orderTitle;
            // The main amount and currency come from the order fields and the slave pair from the
            // display fields; both amounts pass through formatY2F before being wrapped in
            // PriceType.
            paymentCacheBean.orderInfoModel.mainOrderAmount = new PriceType(PayAmountUtilsKt.formatY2F(info.order.orderAmount));
            paymentCacheBean.orderInfoModel.mainCurrency = info.order.orderCurrency;
            paymentCacheBean.orderInfoModel.slaveOrderAmount = new PriceType(PayAmountUtilsKt.formatY2F(info.order.displayAmount));
            paymentCacheBean.orderInfoModel.slaveCurrency = info.order.displayCurrency;

            if (info.merchant != null) {
                try {
                    // If busType fails to parse, the bean keeps its previous busType, and that
                    // value is what the currency-null trace reports.
                    paymentCacheBean.busType = Integer.parseInt(info.merchant.busType);
                } catch (NumberFormatException e) {
                    PaymentUtil.logTracePayOrdinary("BuzTypeParseError", payOrderCommModel == null ? "" : payOrderCommModel.getRequestId()
                            , payOrderCommModel == null ? "" : (payOrderCommModel.getOrderId() + "")
                            , payOrderCommModel == null ? "" : payOrderCommModel.getMerchantId());
                    e.printStackTrace();
                }

                paymentCacheBean.orderInfoModel.recallTypeForPay = info.merchant.recallUrl;
            }

            // displayTitle is checked only after the merchant fields are copied, so a failure here
            // still leaves busType and recallTypeForPay set.
            if (checkMustParam(info.order.displayTitle, payOrderCommModel, "displayTitleNull", "7")) return true;

            // genCustomTitles may also change orderDesc and paytoSubTitle, so it must run after
            // orderDesc is set from orderTitle. Any exception is logged and the earlier
            // payCustomTitleModels value stays.
            try {
                paymentCacheBean.payCustomTitleModels = genCustomTitles(paymentCacheBean, info.order.displayTitle);
            } catch (Exception e) {
                PaymentUtil.logTracePayOrdinary("payCustomTitleModels", payOrderCommModel == null ? "" : payOrderCommModel.getRequestId()
                        , payOrderCommModel == null ? "" : (payOrderCommModel.getOrderId() + ""), e.getMessage());
                e.printStackTrace();
            }


            // A positive payee is shifted down by one and zero or negatives pass through: payee 1
            // becomes 0, 3 becomes 2, 0 stays 0. paymentType is not null-checked, so a null would
            // jump to the outer Throwable catch and skip every later field.
            paymentCacheBean.subPayType = info.paymentType.payee > 0 ? (info.paymentType.payee - 1) : info.paymentType.payee;

            // OR-ing keeps any bits already in subUseEType. For example, payType 6 (binary 110)
            // has both bit 4 and bit 2 set, so it sets subUseEType bit 1 and also isGurantee.
            if ((info.paymentType.payType & 4) == 4) {
                paymentCacheBean.subUseEType |= 1;
            }

            if ((info.paymentType.payType & 2) == 2) {
                // This flag is only ever set to true here, never cleared.
                paymentCacheBean.isGurantee = true;
            }

            // A missing order currency is only traced; it does not stop parsing.
            if (StringUtil.emptyOrNull(info.order.orderCurrency)) {
                LogTraceViewModel logTraceViewModel = new LogTraceViewModel(paymentCacheBean.orderInfoModel.orderID,
                        payOrderCommModel == null ? "" : payOrderCommModel.getRequestId(), paymentCacheBean.busType);
                PayLogTraceUtil.INSTANCE.logTrace(logTraceViewModel,"o_pay_ordinary_currencyNull");
            }

            paymentCacheBean.orderInfoModel.externalNOForGroup = info.order.externalNo;
            // Only the exact string "1" turns auto-apply on; null, "0" or "true" all give false.
            paymentCacheBean.isAutoApplyBill = "1".equals(info.order.autoApplyBill);
            // 订单支付截止时间
            paymentCacheBean.lastPayForTime = info.order.payDeadLine;
            paymentCacheBean.availableTime = info.order.orderAvailableTime;

            // Without payExtend, every field in this block keeps whatever the bean held before.
            if (info.payExtend != null) {
                paymentCacheBean.activityKey = info.payExtend.activityKey;
                paymentCacheBean.lastGuranteeDay = DateUtil.getCalendarByDateStr(info.payExtend.lastGuranteeDay);
                // payRemind is a JSON array string parsed into PayRemindModel entries.
                paymentCacheBean.payRemindModels = (ArrayList<PayRemindModel>) JSONs.parseArray(info.payExtend.payRemind, PayRemindModel.class);
                insuranceParser(paymentCacheBean, info.payExtend.productList);

                // 代收网点
                paymentCacheBean.cashOfReceiveBranch = info.payExtend.cashReceiverRanch;
                paymentCacheBean.cashOfReceiveSite = info.payExtend.cashReceiveSite;
                // As with autoApplyBill, only "1" enables integral guarantee; the amount is
                // converted with formatY2F whether or not the flag is set.
                paymentCacheBean.isIntegralGuarantee = "1".equals(info.payExtend.isIntegralGurantee);
                paymentCacheBean.integralGuaranteeAmount = PayAmountUtilsKt.formatY2F(info.payExtend.integralGuranteeAmount);
                if (info.payExtend.invoiceInfo != null) {
                    paymentCacheBean.includeInTotalPrice = info.payExtend.invoiceInfo.includeInTotalPrice;
                    paymentCacheBean.invoiceDeliveryFee = new PriceType(PayAmountUtilsKt.formatY2F(info.payExtend.invoiceInfo.invoiceDeliveryFee));
                    paymentCacheBean.isNeedInvoice = info.payExtend.invoiceInfo.needInvoice;
                }

                // getTravelerList never returns null, so this field is always a list after this
                // line, possibly empty.
                paymentCacheBean.travelerInfoModelList = getTravelerList(info.payExtend.travelerList);
                paymentCacheBean.qunarExtendInfo = info.payExtend.loanPayBusType;

                try {
                    // An empty stage count leaves stageCount unchanged. A non-numeric one is
                    // traced and also leaves it unchanged.
                    if (!TextUtils.isEmpty(info.payExtend.loanPayStageCount)) {
                        paymentCacheBean.stageCount = Integer.parseInt(info.payExtend.loanPayStageCount);
                    }
                } catch (NumberFormatException e) {
                    PaymentUtil.logTracePayOrdinary("stageCountParseError", payOrderCommModel == null ? "" : payOrderCommModel.getRequestId()
                            , payOrderCommModel == null ? "" : (payOrderCommModel.getOrderId() + "")
                            , payOrderCommModel == null ? "" : payOrderCommModel.getMerchantId());
                }
                paymentCacheBean.attach = info.payExtend.attach;
                paymentCacheBean.myAccountInfo = getMyAccountinfo(info.payExtend.myAccountinfo);
                paymentCacheBean.goodstag = info.payExtend.goodstag;
                paymentCacheBean.couponID = info.payExtend.couponId;
                paymentCacheBean.paySort = info.payExtend.paySort;
            }

            // A null payRestrict makes this call do nothing.
            payRestrictParser(paymentCacheBean, info.payRestrict);

            paymentCacheBean.pageTypeBusiness = info.paymentType.paySourceType;
            paymentCacheBean.isAutoPay = info.paymentType.autoPay;
            if (info.merchant != null) {
                paymentCacheBean.paymentNotifyUrl = info.merchant.notifyUrl;
                // This overwrites the merchant id on the shared comm model, so any later trace
                // reports the merchant from this order, not the earlier one.
                paymentCacheBean.orderInfoModel.payOrderCommModel.setMerchantId(info.merchant.merchantId);
            }
        } catch (Throwable e) {
            // Any throw in the block above is logged once; fields not yet reached keep their old
            // values, and control still goes on to the H5 check.
            PayLogUtil.logExceptionWithTrace(e, "o_pay_ordinary_payOrderInfoParseError"
                    , payOrderCommModel == null ? 0 : payOrderCommModel.getOrderId(), payOrderCommModel == null ? "" : payOrderCommModel.getRequestId()
                    , payOrderCommModel == null ? "" : payOrderCommModel.getMerchantId());
        }

        // Kept in its own try so the H5 URL check runs even after the main parse threw.
        try {
            if (h5UrlParser(paymentCacheBean.caller, info.merchant, payOrderCommModel))
                return true;
        } catch (Throwable e) {
            PayLogUtil.logExceptionWithTrace(e, "o_pay_ordinary_payOrderInfoParseError"
                    , payOrderCommModel == null ? 0 : payOrderCommModel.getOrderId(), payOrderCommModel == null ? "" : payOrderCommModel.getRequestId()
                    , payOrderCommModel == null ? "" : payOrderCommModel.getMerchantId());
        }

        // False means the H5 check did not fail, which includes the case where earlier exceptions
        // were only logged.
        return false;
    }

    //是否必须参数校验,必须参数没有传，返回true，必须参数传了，返回false
    private static boolean checkMustParam(String param, PayOrderCommModel model, String errorTag, String errorCode) {
        // TextUtils.isEmpty treats both null and "" as missing. The tag goes to the trace log and
        // the numeric code to the user toast.
        if (TextUtils.isEmpty(param)) {
            PaymentUtil.logTracePayOrdinary(errorTag, model == null ? "" : model.getRequestId()
                    , model == null ? "" : (model.getOrderId() + "")
                    , model == null ? "" : model.getMerchantId());
            PaymentUtil.paramErrorToast(errorCode);
            return true;
        }
        return false;
    }

    //保险
    private static void insuranceParser(PaymentCacheBean paymentCacheBean, List<ProductInfo> productList) {
        // An empty or null product list returns early, so insuranceInfos keeps its earlier value
        // instead of being cleared.
        if (paymentCacheBean == null || CommonUtil.isListEmpty(productList)) {
            return;
        }

        ArrayList<InsuranceInfoModel> models = new ArrayList<>();
        for (ProductInfo productInfo : productList) {
            InsuranceInfoModel model = new InsuranceInfoModel();
            // Each ProductInfo maps to one InsuranceInfoModel, in the same order, with its amount
            // converted by formatY2F.
            model.amount = PayAmountUtilsKt.formatY2F(productInfo.amount);
            model.currency = productInfo.currency;
            model.provider = productInfo.provider;
            models.add(model);
        }
        paymentCacheBean.insuranceInfos = models;
    }

    private static void payRestrictParser(PaymentCacheBean paymentCacheBean, PayRestrict payRestrict) {
        // The white/black lists, card-number segments and type masks are all skipped when no
        // restriction block was sent.
        if (paymentCacheBean == null || payRestrict == null) {
            return;
        }

        OrdinaryPayUtil.INSTANCE.whiteAndBlackParser(paymentCacheBean, payRestrict.whitePayWays, payRestrict.blackPayWays);
        OrdinaryPayUtil.INSTANCE.cardNumSegmentParser(paymentCacheBean, payRestrict.cardNumSegments);

        // Both type masks are narrowed with a cast to int before being stored on payRestrictModel.
        paymentCacheBean.payRestrictModel.payTypeList = (int) payRestrict.payWayTypes;
        paymentCacheBean.payRestrictModel.subTypeList = (int) payRestrict.subPayWayTypes;
    }

    private static MyAccountInformationModel getMyAccountinfo(AccountInfo myaccountinfo) {
        // A null account gives a null model; otherwise only name, ID number and ID type are
        // copied.
        if (myaccountinfo == null) {
            return null;
        }

        MyAccountInformationModel myAccountInformationModel = new MyAccountInformationModel();
        myAccountInformationModel.name = myaccountinfo.name;
        myAccountInformationModel.idNum = myaccountinfo.idCardNumber;
        myAccountInformationModel.idType = myaccountinfo.idCardType;
        return myAccountInformationModel;
    }

    private static ArrayList<AccountInfo> getTravelerList(List<AccountInfo> travelerList) {
        ArrayList<AccountInfo> list = new ArrayList<>();
        if (CommonUtil.isListEmpty(travelerList)) {
            return list;
        }

        // 只保留证件类型为1的旅客
        for (AccountInfo account : travelerList) {
            // Null entries and other ID types are dropped; for example [type 1, null, type 2]
            // gives a list holding only the type 1 traveler.
            if (account != null && 1 == account.idCardType) {
                list.add(account);
            }
        }

        return list;
    }

    private static boolean h5UrlParser(int caller, MerchantInfo merchantInfo, PayOrderCommModel payOrderCommModel) {
        // Only caller 2 needs merchant return URLs; every other caller returns false without
        // looking at merchantInfo.
        if (caller == 2) {
            if (merchantInfo == null) {
                PaymentUtil.logTracePayOrdinary("MerchantInfoNull", payOrderCommModel == null ? "" : payOrderCommModel.getRequestId()
                        , payOrderCommModel == null ? "" : (payOrderCommModel.getOrderId() + "")
                        , payOrderCommModel == null ? "" : payOrderCommModel.getMerchantId());
                return true;
            }

            // The three URLs are checked in order, and the first one missing stops the check, so
            // only one toast (8, 9 or 10) is shown.
            if (checkMustParam(merchantInfo.fromUrl, payOrderCommModel, "fromURlNull", "8")) return true;
            if (checkMustParam(merchantInfo.sback, payOrderCommModel, "SbackURlNull", "9")) return true;
            if (checkMustParam(merchantInfo.eback, payOrderCommModel, "EbackURlNull", "10")) return true;

            // The URLs go into the H5OrdinaryPayUrl singleton, which is shared state across calls
            // rather than state on the bean.
            H5OrdinaryPayUrl.INSTANCE.setFrom(merchantInfo.fromUrl);
            H5OrdinaryPayUrl.INSTANCE.setSback(merchantInfo.sback);
            H5OrdinaryPayUrl.INSTANCE.setEback(merchantInfo.eback);
            // When rback is null, setRback is not called, so whatever H5OrdinaryPayUrl already
            // holds is kept.
            if (merchantInfo.rback != null) {
                H5OrdinaryPayUrl.INSTANCE.setRback(merchantInfo.rback);
            }
        }
        return false;
    }


    private static ArrayList<ViewModel> genCustomTitles(PaymentCacheBean paymentCacheBean, String displayTitle) {
        ArrayList<ViewModel> viewModels = new ArrayList<>();
        JSONObject displayTitleObject = null;

        try {
            // A displayTitle that is not a JSON object is logged, and null is returned, which the
            // caller stores as payCustomTitleModels.
            displayTitleObject = new JSONObject(displayTitle);
        } catch (JSONException e) {
            PayUbtLogUtilKt.payLogTraceMerchantId("o_pay_displayTitle_error"
                    , "" + paymentCacheBean.orderInfoModel.payOrderCommModel.getOrderId()
                    , paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId()
                    , paymentCacheBean.orderInfoModel.payOrderCommModel.getMerchantId());
            return null;
        }

        String customTitle = displayTitleObject.optString("customTitle");
        // A missing or empty customTitle also gives null rather than an empty list.
        if (TextUtils.isEmpty(customTitle)) {
            return null;
        }

        Integer titleType = JSONs.parseObject(displayTitleObject, "titleType", Integer.class);
        // An absent titleType becomes 0 and falls through to the default branch.
        titleType = titleType == null ? 0 : titleType;
        switch (titleType) {
            case 1:
                List<PaymentHotelTitleModel> hotelTitleList = com.alibaba.fastjson.JSONObject.parseArray(customTitle, PaymentHotelTitleModel.class);
                // Hotel titles (type 1) and plain custom titles (type 2) are added as whole lists,
                // in the order they were parsed.
                viewModels.addAll(hotelTitleList);
                break;
            case 2:
                List<PayCustomTitleModel> customTitleList = com.alibaba.fastjson.JSONObject.parseArray(customTitle, PayCustomTitleModel.class);
                viewModels.addAll(customTitleList);
                break;
            case 3:
                // titleType为3代表在自驾订单的时候使用
                ArrayList<CustomCarTitle> carTitleList = (ArrayList<CustomCarTitle>) com.alibaba.fastjson.JSONObject.parseArray(customTitle, CustomCarTitle.class);
                // 目前自驾订单只使用列表的第一个元素
                if (!CommonUtil.isListEmpty(carTitleList)) {
                    // Only the first car entry is mapped; its fields are copied one by one onto
                    // the PaymentCarTitleModel field names.
                    CustomCarTitle temp = carTitleList.get(0);
                    PaymentCarTitleModel titleModel = new PaymentCarTitleModel();
                    titleModel.carmodel = temp.carModel;
                    titleModel.takecartime = temp.takeCarTime;
                    titleModel.takecaraddress = temp.takeCarAddress;
                    titleModel.recartime = temp.recarTime;
                    titleModel.recaraddress = temp.recarAddress;
                    titleModel.useduration = temp.useDuration;
                    ArrayList<PaymentCarTitleModel> list = new ArrayList<>();
                    list.add(titleModel);
                    viewModels.addAll(list);
                }
                break;
            default:
                // This branch adds nothing to viewModels and returns an empty list. For example,
                // customTitle [{"title":"A","content":"B"}] with no titleType sets orderDesc to
                // "A" and paytoSubTitle to "B".
                ArrayList<PayCustomTitleModel> modelList = (ArrayList<PayCustomTitleModel>) com.alibaba.fastjson.JSONObject.parseArray(customTitle, PayCustomTitleModel.class);
                if (!CommonUtil.isListEmpty(modelList)) {
                    //当前只取列表第一个元素的title和content,所以第一个元素不能为null
                    PayCustomTitleModel payCustomTitleModel = modelList.get(0);
                    // An empty first title leaves both the orderDesc taken from orderTitle and the
                    // old paytoSubTitle in place.
                    if (!TextUtils.isEmpty(payCustomTitleModel.title)) {
                        paymentCacheBean.orderInfoModel.orderDesc = payCustomTitleModel.title;
                        paymentCacheBean.paytoSubTitle = payCustomTitleModel.content;
                    }
                    break;
                }
        }

        return viewModels;
    }

    public static void orderExtendParser(PaymentCacheBean paymentCacheBean, String orderExtend) {
        // Unlike payOrderInfoParser, this returns nothing, so empty or null input is simply
        // ignored.
        if (paymentCacheBean == null || TextUtils.isEmpty(orderExtend)) {
            return;
        }

        OrderExtend extend = JSON.parseObject(orderExtend, OrderExtend.class);
        if (extend == null) {
            return;
        }

        // These two fields are copied even when null, so they overwrite any earlier values.
        paymentCacheBean.instruction = extend.creditCardUseExplain;
        paymentCacheBean.onlineHelpURL = extend.onlineHelpURL;
        if (extend.orderSummary != null) {
            JSONObject orderSummary = null;
            try {
                // An orderSummary that is not valid JSON is logged, and
                // payOrderAdditionalInfoModel keeps its earlier value.
                orderSummary = new JSONObject(extend.orderSummary);
            } catch (JSONException e) {
                PayUbtLogUtilKt.payLogTraceMerchantId("o_pay_orderSummary_error"
                        , "" + paymentCacheBean.orderInfoModel.payOrderCommModel.getOrderId()
                        , paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId()
                        , paymentCacheBean.orderInfoModel.payOrderCommModel.getMerchantId());
            }

            if (orderSummary != null) {
                // The summary model is built with the comm model's request id and a false flag
                // passed to PayParamParser.
                paymentCacheBean.payOrderAdditionalInfoModel = PayParamParser.buildOrderSummaryModel(paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId(),
                        orderSummary, false);
            }
        }

        // backTip is copied whether or not the summary parsed.
        paymentCacheBean.backTip = extend.backTip;
    }
}
