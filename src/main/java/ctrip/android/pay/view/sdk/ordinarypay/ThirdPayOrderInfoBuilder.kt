/*
 * Serializes a third-party payment into a JSON order string with fastjson. build maps the
 * ThirdPaymentVO fields onto the header, payment type, order, pay restriction and merchant
 * sections of a PayOrderInfo. The header also gets the user id from User.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import com.alibaba.fastjson.JSON

import ctrip.android.login.provider.User
import ctrip.android.pay.foundation.util.formatF2Y
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.android.pay.view.sdk.ordinarypay.model.MerchantInfo
import ctrip.android.pay.view.sdk.ordinarypay.model.OrderInfo
import ctrip.android.pay.view.sdk.ordinarypay.model.PayOrderInfo
import ctrip.android.pay.view.sdk.ordinarypay.model.PayRestrict
import ctrip.android.pay.view.sdk.ordinarypay.model.PaymentType
import ctrip.android.pay.view.sdk.ordinarypay.model.RequestHeader

class ThirdPayOrderInfoBuilder(private val mPaymentVO: ThirdPaymentVO) {

    fun build(): String {
        val payOrderInfo = PayOrderInfo()
        val header = RequestHeader()
        header.requestId = mPaymentVO.requestId
        header.uid = User.getUserID()
        payOrderInfo.header = header
        val paymentType = PaymentType()
        paymentType.payType = mPaymentVO.payDealType
        paymentType.paySubType = mPaymentVO.subPayType
        paymentType.payee = mPaymentVO.payee
        payOrderInfo.paymentType = paymentType
        val orderInfo = OrderInfo()
        // The order id and business type are sent as strings. The amount goes through formatF2Y,
        // whereas ThirdPaySubmitServiceOperator wraps the raw orderAmount in PriceType.
        orderInfo.orderId = mPaymentVO.orderId.toString()
        orderInfo.orderAmount = formatF2Y(mPaymentVO.orderAmount)
        orderInfo.orderCurrency = mPaymentVO.currency
        orderInfo.orderTitle = mPaymentVO.orderDesc
        payOrderInfo.order = orderInfo
        val paySettings = PayRestrict()
        // The payment way id becomes the whitelist restriction, the same id that make310Request
        // adds to its whitelist.
        paySettings.whitePayWays = mPaymentVO.thirdInfo.paymentWayId
        payOrderInfo.payRestrict = paySettings
        val merchantInfo = MerchantInfo()
        merchantInfo.busType = mPaymentVO.busType.toString()
        payOrderInfo.merchant = merchantInfo
        return JSON.toJSONString(payOrderInfo)
    }
}
