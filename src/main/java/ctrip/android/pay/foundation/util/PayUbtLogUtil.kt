/*
 * Builds key-value maps of order identifiers and extra fields and hands them to ActionLogger as
 * trace, code or page events. Most helpers add a key only when its value is non-null and
 * non-empty, so absent ids are left out of the map rather than sent as empty strings.
 * payGetBasicData is the shared map builder for several trace helpers; payLogCode and payLogPage
 * build their maps inline with the same keys.
 */
package ctrip.android.pay.foundation.util

import ctrip.common.log.ActionLogger
import java.util.HashMap

/**
 * Starts from the basic map without a merchant id, then adds the error fields under their own keys
 * when present.
 */
fun payLogTrace(code: String,orderID:String? = "",requestID: String? = "",
               businessType: String? = "",businessError: String? = "",networkError: String? = ""){
    val basicMap = payGetBasicData(orderID,requestID,businessType)
    if(!businessError.isNullOrEmpty()){
        basicMap["businessError"] = businessError
    }
    if(!networkError.isNullOrEmpty()){
        basicMap["networkError"] = networkError
    }
    ActionLogger.logTrace(code, basicMap)
}
/**
 * Returns a new mutable map on each call, so callers can add fields before logging; the keys are
 * orderId, requestId, businessType and merchantId.
 */
fun payGetBasicData(orderID:String? = "",requestID: String? = "",
                            businessType: String? = "",merchantId: String? = ""):HashMap<String,Any>
{
    val basicMap = hashMapOf<String,Any>()
    if (!orderID.isNullOrEmpty()){
        basicMap.put("orderId",orderID)
    }
    if (!requestID.isNullOrEmpty()){
        basicMap.put("requestId",requestID)
    }
    if (!businessType.isNullOrEmpty()){
        basicMap.put("businessType",businessType)
    }
    if (!merchantId.isNullOrEmpty()){
        basicMap.put("merchantId",merchantId)
    }
    return basicMap
}

/**
 * Passes an empty businessType, so the map holds only the order, request and merchant ids.
 */
fun payLogTraceMerchantId(code: String,orderID:String? = "", requestID: String? = "", merchantId: String? = ""){
    ActionLogger.logTrace(code, payGetBasicData(orderID,requestID,"",merchantId))
}

/**
 * timeCost is logged as the string given; no unit or conversion is applied here.
 */
fun payLogTraceTimeCost(code: String = "",orderID:String? = "", requestID: String? = "",
                        businessType: String? = "",timeCost: String? = ""){
    val basicMap = payGetBasicData(orderID,requestID,businessType)
    if (!timeCost.isNullOrEmpty()) {
        basicMap.put("timeCost", timeCost)
    }
    ActionLogger.logTrace(code, basicMap)
}
/**
 * Maps the source type to a trace code: 1, 2 and 3 select the native, hybrid and crn codes, and
 * any other value logs nothing.
 */
fun payLogTraceSource(sourceType: Int, orderID:String? = "",requestID: String? = "", businessType: String? = "") {
    when (sourceType) {
        1 -> payLogTrace("o_pay_source_native", orderID, requestID, businessType)
        2 -> payLogTrace("o_pay_source_hybrid", orderID, requestID, businessType)
        3 -> payLogTrace("o_pay_source_crn", orderID, requestID, businessType)
    }
}

@JvmOverloads
fun payLogCode(code: String, orderID: String? = "", requestID: String? = "", businessType: String? = "", other: HashMap<String, String>? = null) {
    val defaultMap = hashMapOf<String, Any>()
    if (!orderID.isNullOrEmpty()) {
        defaultMap["orderId"] = orderID
    }
    if (!requestID.isNullOrEmpty()) {
        defaultMap["requestId"] = requestID
    }
    if (!businessType.isNullOrEmpty()) {
        defaultMap["businessType"] = businessType
    }
    if (other != null && !other.isEmpty()) {
        defaultMap.putAll(other)
    }
    ActionLogger.logCode(code, defaultMap)
}

/**
 * Prefixing with an empty string stores each value as a String in the Any-typed map.
 */
fun payLogPage(code: String, orderID:String? = "",requestID: String? = "",
               businessType: String? = ""){
    val basicMap = hashMapOf<String,Any>()
    if (!orderID.isNullOrEmpty()){
        basicMap.put("orderId",""+orderID)
    }
    if (!requestID.isNullOrEmpty()){
        basicMap.put("requestId",""+requestID)
    }
    if (!businessType.isNullOrEmpty()){
        basicMap.put("businessType",""+businessType)
    }
    ActionLogger.logPage(code, basicMap)
}

/**
 * Logs a page event whose map holds only the error text, stored even when it is empty.
 */
fun payLogPage(code: String, error: String) {
    val basicMap = hashMapOf<String, Any>()
    basicMap.put("error", error)

    ActionLogger.logPage(code, basicMap)
}

fun logTraceBuTransfer(mainCurrency: String) {
    val basicMap = hashMapOf<String, Any>()
    basicMap.put("mainCurrency", mainCurrency)

    ActionLogger.logTrace("o_pay_bu_transfer", basicMap)
}
/**
 * brandId is always stored. Its default applies only when the argument is omitted, and an explicit
 * null becomes the text null through the string concatenation.
 */
fun paySelectcardLogTrace(code: String,brandId: String? = "NoDefaultPayType", orderID:String? = "",
                          requestID: String? = "", businessType: String? = ""){
    val tHashMap = HashMap<String, Any>()
    tHashMap.put("brandId",brandId + "")
    if (!orderID.isNullOrEmpty()) {
        tHashMap.put("orderId", orderID)
    }
    if (!requestID.isNullOrEmpty()) {
        tHashMap.put("requestId", requestID)
    }
    if (!businessType.isNullOrEmpty()) {
        tHashMap.put("businessType", businessType)
    }
    ActionLogger.logTrace(code, tHashMap)
}
/**
 * 点击埋点，code 为空时按切换类型和期数生成
 *
 * @param code 埋点code
 * @param changeTerm    切换类型，TERM 或 COUPON
 * @param stageCount    期数
 * @param orderID 上单orderid
 * @param requestID 上单requestid
 * @param businessType 上单业务类型
 */
fun payTakeSpendClickLogTrace(code: String?, changeTerm: String?, stageCount: Int?, orderID: String? = "", requestID: String? = "", businessType: String? = "") {
    // A non-empty code is used as given and changeTerm is ignored. For example, an empty code with
    // TERM and 6 gives c_pay_paymain_loanpay_satge_6, while TERM with 4, or any changeTerm other
    // than TERM or COUPON, leaves code unchanged.
    var code = code
    val tHashMap = HashMap<String, Any>()
    if (code.isNullOrEmpty()) {
        if (changeTerm == "TERM") {
            code = when (stageCount) {
                0 -> {
                    "c_pay_paymain_loanpay_satge_0"
                }
                3 -> {
                    "c_pay_paymain_loanpay_satge_3"
                }
                6 -> {
                    "c_pay_paymain_loanpay_satge_6"
                }
                9 -> {
                    "c_pay_paymain_loanpay_satge_9"
                }
                12 -> {
                    "c_pay_paymain_loanpay_satge_12"
                }
                else -> {
                    code
                }
            }
        } else if (changeTerm == "COUPON") {
            code = "c_pay_paymain_loanpay_coupon"
        }
    }
    if (!orderID.isNullOrEmpty()) {
        tHashMap.put("orderId", orderID)
    }
    if (!requestID.isNullOrEmpty()) {
        tHashMap.put("requestId", requestID)
    }
    if (!businessType.isNullOrEmpty()) {
        tHashMap.put("businessType", businessType)
    }
    ActionLogger.logCode(code, tHashMap)
}
