/*
 * Starts an ordinary payment from a JSON order string. checkArgs validates the order and, on
 * success, initData builds the PaymentCacheBean that the inherited flow reads. doOperate then
 * opens the pay entry screen and routes its result to the failure callback, the no-pay-type screen
 * or the ordinary pay list. initPaymentEntryModel later replaces mCacheBean with a slimmer copy.
 * doOperate dereferences mCacheBean with !!, so checkArgs must have succeeded first.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.app.Activity

import ctrip.android.pay.business.viewmodel.PayOrderCommModel
import ctrip.android.pay.foundation.util.getStringFromJson
import ctrip.android.pay.foundation.util.isNonMemberLogin
import ctrip.android.pay.foundation.util.payLogTraceSource
import ctrip.android.pay.openapi.IPayCallback
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.handle.PayEntryManager
import ctrip.android.pay.view.utils.PaymentUtil

import org.json.JSONException
import org.json.JSONObject

/**
 * Both super-class arguments are null; the order string and callback are kept here, and init hands
 * the callback to payWorker.
 */
class CtripOrdinaryPayTransaction2(private val mPayOrder : String?, private val onPayCallback: IPayCallback) :
    CtripOrdinaryPayTransaction(null, null) {

    var isClosePay = false

    init {
        payWorker?.mPayCallback = onPayCallback
    }

    /**
     * A null or blank order returns false silently. Any other rejection logs a trace event and
     * shows a numbered toast: 1 for JSON errors, 2 for requestId, 3 for orderId, 4 for merchantId
     * and 5 for payToken. Checking stops at the first failure.
     */
    fun checkArgs(): Boolean {
        if (mPayOrder.isNullOrBlank())
            return false
        val payOrderJson: JSONObject
        // These start empty so the catch block can still log whichever fields were read before the
        // exception.
        var requestId: String = ""
        var orderId = 0L
        var merchantId: String = ""
        var payToken: String = ""
        try {
            payOrderJson = JSONObject(mPayOrder)
            requestId = getStringFromJson(payOrderJson, "requestId")
            orderId = payOrderJson.optLong("orderId", 0)
            merchantId = getStringFromJson(payOrderJson, "merchantId")
        } catch (e: JSONException) {
            PaymentUtil.logTracePayOrdinary("jsonParserError", requestId, orderId.toString(), merchantId)
            PaymentUtil.paramErrorToast("1")
            return false
        }
        if (requestId.isEmpty()) {
            PaymentUtil.logTracePayOrdinary("requestIdNull", requestId, orderId.toString(), merchantId)
            PaymentUtil.paramErrorToast("2")
            return false
        }
        // optLong gives 0 for a missing or non-numeric orderId, so 0 counts as absent, and the
        // trace then sends an empty order id.
        if (orderId == 0L) {
            PaymentUtil.logTracePayOrdinary("orderIdNull", requestId, "", merchantId)
            PaymentUtil.paramErrorToast("3")
            return false
        }

        if (merchantId.isEmpty()) {
            PaymentUtil.logTracePayOrdinary("merchantIdNull", requestId, orderId.toString(), merchantId)
            PaymentUtil.paramErrorToast("4")
            return false
        }

        try {
            payToken = getStringFromJson(payOrderJson, "payToken")
        } catch (e: JSONException) {
            PaymentUtil.logTracePayOrdinary("jsonParserError1", requestId, orderId.toString(), merchantId)
            PaymentUtil.paramErrorToast("1")
            return false
        }
        if (payToken.isEmpty()) {
            PaymentUtil.logTracePayOrdinary("payTokenNull", requestId, orderId.toString(), merchantId)
            PaymentUtil.paramErrorToast("5")
            return false
        }

        initData(payOrderJson, orderId, requestId, merchantId, payToken)
        return true
    }

    /**
     * caller defaults to 1, and caller 2 sets isNotFinishPayPage. mCacheBean is replaced by a new
     * bean built from the validated fields.
     */
    private fun initData(payOrderJson: JSONObject, orderId: Long, requestId: String,  merchantId: String, payToken: String) {
        val caller = payOrderJson.optInt("caller", 1)
        payLogTraceSource(caller, orderId.toString(), requestId, merchantId)
        if (caller == 2) {
            isNotFinishPayPage = true
        }
        val payOrderCommModel = PayOrderCommModel().apply {
            this.requestId = requestId
            this.orderId = orderId
            this.merchantId = merchantId
            this.payToken = payToken
        }
        mCacheBean = PaymentCacheBean().apply {
            this.caller = caller
            // Because of the safe calls, a null orderInfoModel leaves the comm model and order id
            // unset on the bean.
            orderInfoModel?.payOrderCommModel = payOrderCommModel
            // Error code and message start empty here and are filled in by doOperate on failure,
            // while extData is carried into the result JSON.
            payResultModel = PayResultModel(orderId,0, 0, "","", getStringFromJson(payOrderJson, "extData"))
            this.requestID = requestId
            orderInfoModel?.orderID = orderId
        }
        isClosePay = payOrderJson.optBoolean("isClosePay", false)
        // An explicit isNonMemberLogin key wins; otherwise the current state from
        // isNonMemberLogin() is used, set on the same model instance given to the bean.
        if (payOrderJson.has("isNonMemberLogin")) {
            payOrderCommModel.isNonMemberLogin = payOrderJson.optBoolean("isNonMemberLogin")
        } else {
            payOrderCommModel.isNonMemberLogin = isNonMemberLogin()
        }
    }

    /**
     * Result codes other than 1, 2 and 4 are ignored by this handler.
     */
    override fun doOperate(activity: Activity) {
            startPayEntryActivity(activity,
                    PayEntryManager.PayEntryRequestResultHandler { resultCode, errCode, errMsg ->
                        when (resultCode) {
                            1 -> {
                                // 回调失败结果
                                mCacheBean!!.payResultModel.apply {
                                    this.errorCode = errCode
                                    this.errorMessage = errMsg
                                }
                                onPayCallback.onCallback(mCacheBean!!.payResultModel.getJsonObject(-2).toString())
                            }
                            2 -> {
                                // 无可用支付方式
                                PayHandle.goToNoPayTypeFragment(activity, mCacheBean, onPayCallback)
                            }
                            4 -> {
                                // 跳转普通支付列表
                                startPayTypeActivity(activity, CtripOrdinaryPayActivity::class.java)
                            }
                        }
                    }, true)
    }

    /**
     * Does nothing if initData never ran. Otherwise only the caller, the order id (0 when
     * orderInfoModel is null), the comm model, the result model and the request id survive, and
     * every other field of the old bean is dropped.
     */
    override fun initPaymentEntryModel() {
        if (mCacheBean == null) {
            return
        }
        val cacheBeanTmp = PaymentCacheBean()
        cacheBeanTmp.caller = mCacheBean!!.caller
        cacheBeanTmp.orderInfoModel?.orderID = mCacheBean!!.orderInfoModel?.orderID ?: 0L
        cacheBeanTmp.orderInfoModel?.payOrderCommModel =
        mCacheBean!!.orderInfoModel?.payOrderCommModel
        cacheBeanTmp.payResultModel = mCacheBean!!.payResultModel
        cacheBeanTmp.requestID = mCacheBean!!.requestID
        mCacheBean = cacheBeanTmp
    }

}
