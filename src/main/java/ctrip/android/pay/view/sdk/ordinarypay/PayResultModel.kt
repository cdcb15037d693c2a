/*
 * Carries the outcome of a payment and renders it as a JSONObject for a caller-supplied result
 * status.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import ctrip.business.ViewModel

import org.json.JSONException
import org.json.JSONObject

data class PayResultModel(
    val orderId: Long,
    var payType: Int,
    var errorCode: Int,
    var errorMessage: String?,
    var billNo: String,
    var extData: String?
) : ViewModel() {

    fun getJsonObject(resultStatus: Int): JSONObject {
        val result = JSONObject()
        try {
            result.put("resultStatus", resultStatus)
            result.put("orderId", orderId)
            result.put("payType", payType)
            // errorCode is written only for statuses other than 0 and 1, so status 2 includes it.
            // errorMessage and extData are left out when null or empty.
            if(resultStatus != 0 && resultStatus != 1)
                result.put("errorCode", errorCode)
            if (!errorMessage.isNullOrEmpty())
                result.put("errorMessage", errorMessage)
            result.put("billNo", billNo)
            if (!extData.isNullOrEmpty())
                result.put("extData", extData)
            return result
        } catch (e: JSONException) {
            return result
        }
    }
}
