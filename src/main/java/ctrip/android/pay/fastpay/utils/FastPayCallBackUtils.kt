/*
 * Turns the outcome of a payment step into a JSON string and hands it to PayStep.handleResult.
 * Each method sets the step's status to match resultcode: 0 for success or submitted, 1 for error,
 * 2 for cancel. When payStep is null the activity is finished and nothing is delivered.
 * handleResult sits in finally, so it runs whether or not a put throws.
 */
package ctrip.android.pay.fastpay.utils

import android.app.Activity
import ctrip.android.pay.fastpay.sdk.PayStep
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import org.json.JSONException
import org.json.JSONObject

object FastPayCallBackUtils {
    fun makeSuccessCallBack(context: Activity?, payStep: PayStep?, cacheBean: FastPayCacheBean?) {
        if (payStep == null) {
            context?.finish()
            return
        }
        val callbackPayResult = JSONObject()
        var tResult: String? = null
        try {
            callbackPayResult.put("operatecode", payStep.operateCode)
            // payType first takes useEType; org.json drops a key put with null, and a non-null t
            // below replaces this entry.
            callbackPayResult.put("payType", cacheBean?.useEType)
            callbackPayResult.put("busType", cacheBean?.busType)
            // Bank card pay type combined with a credit card (cardType 2) is remapped
            val t = if (cacheBean?.selectedPayInfo?.selectPayType?.and(2) == 2
                && cacheBean?.selectedPayInfo?.selectedCard?.cardType == 2) {
                // Example: selectPayType 3 gives (3 and 1) or 4 = 5, and selectPayType 2 gives 0
                // or 4 = 4; bit 1 is kept, bit 2 cleared and bit 4 set.
                cacheBean?.selectedPayInfo?.selectPayType?.and(1)?.or(4)
            } else {
                cacheBean?.selectedPayInfo?.selectPayType
            }
            if (t != null) {
                callbackPayResult.put("payType", t)
            }

            callbackPayResult.put("resultcode", 0)
            payStep.status = 0

            cacheBean?.also {
                // intime is added only when fastPayResult equals 13; any other value leaves the
                // key out.
                if (it.fastPayResult == 13) {
                    callbackPayResult.put("intime", "2")
                }
                // billNo, isNotNeedDelivery, orderid and isUseTravelMoney are written only when
                // orderSubmitPaymentModel is non-null, and orderid also needs orderInfoModel.
                it.orderSubmitPaymentModel?.also { model ->
                    callbackPayResult.put("billNo", model.billNO)
                    callbackPayResult.put("isNotNeedDelivery", model.isNotNeedDelivery)
                    model.orderInfoModel?.also { info ->
                        callbackPayResult.put("orderid", info.orderID)
                    }
                    // Elvis binds tighter than ||, so a missing walletData counts as false, and
                    // either flag being true gives true.
                    callbackPayResult.put("isUseTravelMoney", it.walletData?.isSelectedWallet ?: false || it.walletData?.isOnlySelectWallet ?: false)
                }
            }
            tResult = callbackPayResult.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            // The partly built object is discarded and a fixed errormessage JSON is delivered
            // instead.
            tResult = "{\"errormessage\": \"JSONException\"}"
        } finally {
            payStep.handleResult(tResult)
        }
    }

    fun makeSuccessSubmittedCallBack(context: Activity?, payStep: PayStep?) {
        if (payStep == null) {
            context?.finish()
            return
        }
        val callbackPayResult = JSONObject()
        var tResult: String? = null
        try {
            // Reports only operatecode and resultcode 0, with no order or pay-type data.
            callbackPayResult.put("operatecode", payStep.operateCode)
            payStep.status = 0
            callbackPayResult.put("resultcode", 0)
            tResult = callbackPayResult.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            tResult = "{\"errormessage\": \"JSONException\"}"
        } finally {
            payStep.handleResult(tResult)
        }
    }

    fun makeErrorCallBack(context: Activity?, payStep: PayStep?, errorInfo: String?) {
        if (payStep == null) {
            context?.finish()
            return
        }
        val callbackPayResult = JSONObject()
        var tResult: String? = null
        try {
            callbackPayResult.put("operatecode", payStep.operateCode)
            payStep.status = 1
            // A null errorInfo leaves errormessage out, since org.json removes a key put with
            // null.
            callbackPayResult.put("errormessage", errorInfo)
            callbackPayResult.put("resultcode", 1)
            tResult = callbackPayResult.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            tResult = "{\"errormessage\": \"JSONException\"}"
        } finally {
            payStep.handleResult(tResult)
        }
    }

    fun makeCancelCallBack(context: Activity?, payStep: PayStep?, cacheBean: FastPayCacheBean?) {
        if (payStep == null) {
            context?.finish()
            return
        }
        val callbackPayResult = JSONObject()
        var tResult: String? = null
        try {
            payStep.status = 2
            callbackPayResult.put("operatecode", payStep.operateCode)
            callbackPayResult.put("resultcode", 2)
            // Without orderSubmitPaymentModel these puts receive null, so the keys are absent
            // rather than guarded by a check as in the success path.
            callbackPayResult.put("billNo", cacheBean?.orderSubmitPaymentModel?.billNO)
            callbackPayResult.put("isNotNeedDelivery", cacheBean?.orderSubmitPaymentModel?.isNotNeedDelivery)
            callbackPayResult.put("orderid", cacheBean?.orderSubmitPaymentModel?.orderInfoModel?.orderID)
            callbackPayResult.put("isUseTravelMoney", cacheBean?.walletData?.isSelectedWallet ?: false || cacheBean?.walletData?.isOnlySelectWallet ?: false)
            tResult = callbackPayResult.toString()
        } catch (e: JSONException) {
            // No fallback string is assigned here, so after a JSONException handleResult receives
            // null.
            e.printStackTrace()
        } finally {
            payStep.handleResult(tResult)
        }
    }
}
