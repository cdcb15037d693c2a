/*
 * Turns the caller's FastPayEntryModel into a FastPaymentBusinessModel in three steps. It builds
 * the shared missing-key error-code map, validates the entry, then copies the JSON fields into a
 * new FastPayCacheBean. Validation checks that the JSON parses, that a callback is present and
 * that the caller is not 0. It then checks the required keys for each operate code, but skips them
 * for caller 3. Every failure goes through handleExecption, which throws a CtripPayException whose
 * message ends in "(P<code>)". The parsing branches on the caller value, and
 * createFastPayBindCardJson turns the parsed insurance list back into Base64-encoded JSON.
 */
package ctrip.android.pay.fastpay.sdk.parser;

import android.util.Base64;

import ctrip.android.pay.business.initpay.FastPayEntryModel;
import ctrip.android.pay.business.initpay.IOnPayCallBack;
import ctrip.android.pay.business.viewmodel.PayOrderCommModel;
import ctrip.android.pay.fastpay.sdk.FastPaymentBusinessModel;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.JSONs;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayCommonUtilKt;
import ctrip.android.pay.foundation.util.PayFileLogUtilKt;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.InsuranceInfoCRNModel;
import ctrip.business.pay.bus.model.InsuranceInfoModel;
import ctrip.common.log.ActionLogger;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastPayParamParser {
    /**
     * Static map shared by all calls, from JSON key to P error code. It is built once on first
     * use, and keys absent from it never raise a missing-key error in checkKey.
     */
    private static HashMap<String, Integer> missingKeyErrorMap;

    /**
     * Validation runs before any field is copied, so a malformed entry throws before a cache bean
     * exists. The callback and operate code are copied as given.
     */
    public static FastPaymentBusinessModel parsePaymentModel(FastPayEntryModel entryModel) throws CtripPayException {
        // Must run before getFastPayCacheBean, whose oamount error path reads missingKeyErrorMap
        // directly without initializing it.
        initErrorCodeMap();
        verifyPaymentEntryModel(entryModel);
        FastPaymentBusinessModel businessModel = new FastPaymentBusinessModel();
        businessModel.setOperateCode(entryModel.getOperateCode());
        businessModel.setIOnPayCallBack(entryModel.getCallBack());
        FastPayCacheBean cacheBean = getFastPayCacheBean(entryModel);
        businessModel.setFastPayCacheBean(cacheBean);
        // Logs the order ID and bus type as strings, so an unset order ID is logged as "0".
        PayUbtLogUtilKt.payLogTraceSource(entryModel.getCaller(), cacheBean.orderInfoModel.orderID + "", cacheBean.requestID, cacheBean.busType + "");
        return businessModel;
    }

    /**
     * Builds the cache bean from the entry model's JSON; invalid values throw with an error code.
     */
    private static FastPayCacheBean getFastPayCacheBean(FastPayEntryModel entryModel) throws CtripPayException {
        FastPayCacheBean cacheBean = new FastPayCacheBean();
        try {
            JSONObject json = new JSONObject(entryModel.getCacheBean());
            // "currency" is read twice, once here for the transfer trace and again below for
            // mainCurrency.
            PayUbtLogUtilKt.logTraceBuTransfer(PayResourcesUtilKt.getStringFromJson(json, "currency"));

            cacheBean.orderInfoModel.recallTypeForPay = PayResourcesUtilKt.getStringFromJson(json, "recall");

            // optLong falls back to 0 when "oid" is missing or not numeric.
            cacheBean.orderInfoModel.orderID = json.optLong("oid", 0);
            cacheBean.orderInfoModel.orderDesc = PayResourcesUtilKt.getStringFromJson(json, "odesc");
            cacheBean.orderInfoModel.subOrderType = PayResourcesUtilKt.getStringFromJson(json, "subOrderType");
            try {
                // Callers other than 2 and 3 must send the amount as a whole number, because
                // "12.5" makes Long.valueOf throw and ends in P2012. Callers 2 and 3 send a value
                // that goes through formatY2F first. A missing or JSON-null "oamount" leaves
                // mainOrderAmount untouched.
                if (!json.isNull("oamount")) {
                    if (entryModel.getCaller() != 2 && entryModel.getCaller() != 3) {
                        cacheBean.orderInfoModel.mainOrderAmount = new PriceType(Long.valueOf(json.optString("oamount")));
                    } else {
                        cacheBean.orderInfoModel.mainOrderAmount = new PriceType(PayAmountUtilsKt.formatY2F(json.optString("oamount")));
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // The message passed here is discarded; only the code 2012 reaches the thrown
                // exception.
                handleExecption(missingKeyErrorMap.get("oamount"), ""); //P2012：除接入方传错，也有可能因为解析导致异常
            }
            cacheBean.orderInfoModel.externalNOForGroup = PayResourcesUtilKt.getStringFromJson(json, "extno");
            cacheBean.requestID = PayResourcesUtilKt.getStringFromJson(json, "requestid");

            // optInt and optBoolean give 0 or false for absent keys, so these fields silently
            // default when validation was skipped, as it is for caller 3.
            cacheBean.useEType = json.optInt("paytype");
            cacheBean.payee = json.optInt("payee");
            cacheBean.autoApplyBill = json.optBoolean("autoalybil");

            cacheBean.busType = json.optInt("bustype");
            cacheBean.sBack = PayResourcesUtilKt.getStringFromJson(json, "sback");
            String currencyStr = PayResourcesUtilKt.getStringFromJson(json, "currency");
            cacheBean.orderInfoModel.mainCurrency = PayCommonUtilKt.getCurrency(currencyStr, new LogTraceViewModel(cacheBean.orderInfoModel.orderID, cacheBean.requestID, cacheBean.busType));

            boolean isRealTimePay = json.optBoolean("isrealtimepay");
            boolean isNeedCardRisk = json.optBoolean("isneedcardrisk");
            int isNeedInvoice = json.optInt("isNeedInvoice");
            String invoiceDeliveryFee = PayResourcesUtilKt.getStringFromJson(json, "invoiceDeliveryFee");
            int includeInTotalPrice = json.optInt("includeInTotalPrice");
            // Real-time pay sets bit 3 (value 8) and card risk sets bit 0 (value 1). With both
            // flags set, payExtend becomes 9 on top of its starting value.
            if (isRealTimePay)
                cacheBean.payExtend |= 1 << 3;
            if (isNeedCardRisk)
                cacheBean.payExtend |= 1 << 0;
            // Only the exact value 1 counts: 0, 2 or a missing key all give false.
            cacheBean.needInvoice = isNeedInvoice == 1 ? true : false;
            cacheBean.includeInTotalPrice = includeInTotalPrice == 1 ? true : false;
            // A fee that is not an integer, such as "3.5" or "", falls back to 0.
            cacheBean.invoiceDeliveryFee.priceValue = StringUtil.toInt(invoiceDeliveryFee, 0);
            // Callers 2 and 3 read the lowercase key and map JSON null to "". Caller 1 reads the
            // camel-case key, and every other caller gets "".
            if (entryModel.getCaller() == 2
                    || entryModel.getCaller() == 3) {
                cacheBean.paymentNotifyUrl = json.isNull("paymentnotifyurl") ? "" : json.optString("paymentnotifyurl");
            } else if (entryModel.getCaller() == 1) {
                cacheBean.paymentNotifyUrl = PayResourcesUtilKt.getStringFromJson(json, "paymentNotifyUrl");
            } else {
                cacheBean.paymentNotifyUrl = "";
            }
            cacheBean.payRestrictModel.payTypeBitMap = json.optInt("payTypeBitMap");
            cacheBean.payRestrictModel.subTypeBitMap = json.optInt("subTypeBitMap");
            cacheBean.preSelectViewModel.payCategory = json.optInt("payCategory");
            cacheBean.preSelectViewModel.sCardInfoId = json.optString("sCardInfoId");
            // optString returns "" for a missing key, which triggers the fallback to the integer
            // "cardInfoId". That value itself defaults to 0.
            if (StringUtil.emptyOrNull(cacheBean.preSelectViewModel.sCardInfoId)) {
                cacheBean.preSelectViewModel.sCardInfoId = "" + json.optInt("cardInfoId");
            }
            cacheBean.payTitle = json.optString("payTitle", "");
            cacheBean.paySubTitle = json.optString("paySubTitle", "");
            cacheBean.discountIDList = json.optString("discountidlist", "");
            //业务上下文信息封装 start
            PayOrderCommModel payOrderCommModel = new PayOrderCommModel();
            payOrderCommModel.setOrderId(cacheBean.orderInfoModel.orderID);
            payOrderCommModel.setRequestId(cacheBean.requestID);
            cacheBean.orderInfoModel.payOrderCommModel = payOrderCommModel;
            String merchantId = json.optString("merchantID", "");
            // Skips both empty values and the literal text "null", so the merchant ID stays unset
            // in either case.
            if (!StringUtil.emptyOrNull(merchantId) && !"null".equalsIgnoreCase(merchantId)) {
                cacheBean.orderInfoModel.payOrderCommModel.setMerchantId(merchantId);
            }
            //业务上下文信息封装 end
            try {
                // Callers 2 and 3 supply CRN-shaped items whose amount goes through formatY2F, and
                // null items are dropped. Other callers are parsed straight into
                // InsuranceInfoModel.
                if (entryModel.getCaller() == 2
                        || entryModel.getCaller() == 3) {
                    ArrayList<InsuranceInfoCRNModel> crnInfoModels = JSONs.parseArray(json, "insuranceInfos", InsuranceInfoCRNModel.class);
                    ArrayList<InsuranceInfoModel> insuranceModels = new ArrayList<>();
                    if (crnInfoModels != null) {
                        for (InsuranceInfoCRNModel crnInfoModel : crnInfoModels) {
                            if (crnInfoModel != null) {
                                InsuranceInfoModel insuranceInfoModel = new InsuranceInfoModel();
                                insuranceInfoModel.amount = PayAmountUtilsKt.formatY2F(crnInfoModel.amount);
                                insuranceInfoModel.currency = crnInfoModel.currency;
                                insuranceInfoModel.provider = crnInfoModel.provider;
                                insuranceModels.add(insuranceInfoModel);
                            }
                        }
                    }
                    cacheBean.insuranceInfos = insuranceModels;
                } else {
                    cacheBean.insuranceInfos = JSONs.parseArray(json, "insuranceInfos", InsuranceInfoModel.class);
                }
            } catch (Throwable e) {
                PayLogUtil.logExceptionWithTag(e, "o_pay_fast_parser_insuranceInfos_error");
            }
            cacheBean.bizParam = json.optString("bizParam");
            cacheBean.isShowOrderAmountText = json.optBoolean("showOrderAmount", false);
            PayFileLogUtilKt.payFileWritePaymentLog("fast pay parsePaymentModel inObj merchantID: "
                    + (StringUtil.isEmpty(cacheBean.orderInfoModel.payOrderCommModel.getMerchantId()) ? "null" : cacheBean.orderInfoModel.payOrderCommModel.getMerchantId()));
            // Runs last, after every field above has been read without a JSONException.
            countFastPayLogTrace(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // P515 非法JSON数据
            handleExecption(515, "JSONException:" + e.getMessage());
        }
        return cacheBean;
    }

    /**
     * init error code map
     */
    private static void initErrorCodeMap() {
        // Built once; later calls reuse the same entries.
        if (missingKeyErrorMap != null) {
            return;
        }
        missingKeyErrorMap = new HashMap<>();

        // P2001缺少关键数据requestid
        missingKeyErrorMap.put("requestid", 2001);
        // P2002缺少关键数据paytype
        missingKeyErrorMap.put("paytype", 2002);
        // P2003缺少关键数据payee
        missingKeyErrorMap.put("payee", 2003);
        // P2004缺少关键数据bustype
        missingKeyErrorMap.put("bustype", 2004);
        // P2006缺少关键数据recall
        missingKeyErrorMap.put("recall", 2006);
        // P2005缺少关键数据sback
        missingKeyErrorMap.put("sback", 2005);
        // P2012缺少关键数据（oamount）
        missingKeyErrorMap.put("oamount", 2012);
    }

    /**
     * 检测PaymentEntryModel实体中的数据
     *
     * @param entryModel
     */
    private static void verifyPaymentEntryModel(FastPayEntryModel entryModel) throws CtripPayException {
        int operateCode = entryModel.getOperateCode();
        IOnPayCallBack callBack = entryModel.getCallBack();
        JSONObject json = null;
        String msg;
        try {
            // On invalid JSON, handleExecption throws, so json is never null in the checks below.
            json = new JSONObject(entryModel.getCacheBean());
        } catch (JSONException e) {
            e.printStackTrace();
            //P515 非法JSON数据
            handleExecption(515, e.getMessage());
        }
        if (callBack == null) {
            //P513 CallBack不能为空
            msg = "Callback：" + "IOnPayCallBack is null.";
            handleExecption(513, msg);
        }

        int caller = entryModel.getCaller();
        // Caller 0 is rejected with P516 before the caller-3 shortcut is considered.
        if (caller == 0) {
            //P516
            msg = "";
            handleExecption(516, msg);
        }
        // Caller 3 bypasses every key check and also the P514 check for unknown operate codes.
        if (caller == 3) {
            //跳过JSON数据校验
            return;
        }

        // 11001 and 11003 require requestid, bustype, paytype and payee, and 11003 with caller 2
        // also needs sback and recall. 11002 needs only requestid and bustype. Any other code
        // throws P514.
        switch (operateCode) {
            case 11001:
                checkKey(json, "requestid");
                checkKey(json, "bustype");
                checkKey(json, "paytype");
                checkKey(json, "payee");
                break;
            case 11002:
                // requestid, bustype
                checkKey(json, "requestid");
                checkKey(json, "bustype");
                break;
            case 11003:
                // requestid, bustype, paytype, payee
                checkKey(json, "requestid");
                checkKey(json, "bustype");
                checkKey(json, "paytype");
                checkKey(json, "payee");
                if (caller == 2) {
                    checkKey(json, "sback");
                    checkKey(json, "recall");
                }
                break;
            default:
                // 未定义
                handleExecption(514, "");
                break;
        }
    }

    /**
     * Always throws a CtripPayException carrying the error code.
     *
     * @param code
     */
    private static void handleExecption(int code, String msg) throws CtripPayException {
        // The msg argument is not included; for example, code 2001 yields the fixed text followed
        // by "(P2001)".
        String errorCodeSuffix = "(P" + code + ")";
        String reason = "系统繁忙，请稍后重试" + errorCodeSuffix;
        throw new CtripPayException(reason);
    }

    /**
     * check json key value
     *
     * @param json
     * @param key
     */
    private static void checkKey(JSONObject json, String key) throws CtripPayException {
        // check errorCodeMap
        initErrorCodeMap();
        // isNull is true for both a missing key and an explicit JSON null. A key without a mapped
        // code passes even when missing.
        if (json.isNull(key) && missingKeyErrorMap.get(key) != null) {
            handleExecption(missingKeyErrorMap.get(key), "");
        }
    }

    /**
     * 进行支付是否监控页面打点
     */
    private static void countFastPayLogTrace(JSONObject json) {
        // Logs the raw values of three keys; a missing showOrderAmount is logged as "".
        if (json == null) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("autoApplyBill", json.optBoolean("autoalybil") + "");
        map.put("merchantID", json.optString("merchantID"));
        map.put("showOrderAmount", json.optString("showOrderAmount"));
        ActionLogger.logTrace("o_pay_2001_no_transfer", (Object) map);
    }

    /**
     * Returns "" when the bean or its insurance list is null, or on a JSONException. Null list
     * entries are skipped, so an all-null list still yields an encoded object with an empty array.
     * Assumes mainOrderAmount is non-null.
     */
    public static String createFastPayBindCardJson(FastPayCacheBean cacheBean) {
        if (cacheBean == null || cacheBean.insuranceInfos == null) return "";
        ArrayList<InsuranceInfoModel> insuranceInfoModels = cacheBean.insuranceInfos;

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray();
            for (InsuranceInfoModel infoModel : insuranceInfoModels) {
                if (infoModel == null) continue;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("provider", infoModel.provider);
                jsonObject.put("amount", infoModel.amount);
                jsonObject.put("currency", infoModel.currency);
                jsonArray.put(jsonObject);
            }
            JSONObject object = new JSONObject();
            object.put("insuranceInfos", jsonArray);
            object.put("orderprice", cacheBean.orderInfoModel.mainOrderAmount.priceValue);
            // Base64.DEFAULT inserts line breaks, and getBytes uses the platform default charset.
            return Base64.encodeToString(object.toString().getBytes(), Base64.DEFAULT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
