/*
 * Builds the JSON request body for creating a pay order from the fields of a PaymentCacheBean.
 * getPayOrderInfo calls six private builders in turn, for header, payment type, order,
 * restrictions, merchant and extensions. Each builder reads the cache bean and fills one model
 * object. The assembled PayOrderInfo is serialized with fastjson. Nothing is cached, so each call
 * rebuilds the payload from the bean's current state.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import com.alibaba.fastjson.JSON

import ctrip.android.pay.business.auth.model.AccountInfo
import ctrip.android.pay.foundation.util.formatF2Y
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.model.InvoiceInfo
import ctrip.android.pay.view.sdk.ordinarypay.model.MerchantInfo
import ctrip.android.pay.view.sdk.ordinarypay.model.OrderInfo
import ctrip.android.pay.view.sdk.ordinarypay.model.PayExtend
import ctrip.android.pay.view.sdk.ordinarypay.model.PayOrderInfo
import ctrip.android.pay.view.sdk.ordinarypay.model.PayRestrict
import ctrip.android.pay.view.sdk.ordinarypay.model.PaymentType
import ctrip.android.pay.view.sdk.ordinarypay.model.ProductInfo
import ctrip.android.pay.view.sdk.ordinarypay.model.RequestHeader

class CreatePayOrder(val paymentCacheBean: PaymentCacheBean){

    fun getPayOrderInfo():String{
        val payOrderInfo = PayOrderInfo()
        payOrderInfo.header = getRequestHeader()
        payOrderInfo.paymentType = getPaymentType()
        payOrderInfo.order = getOrderInfo()
        payOrderInfo.payRestrict = getPayRestrict()
        payOrderInfo.merchant = getMerchant()
        payOrderInfo.payExtend = getPayExtend()
        // fastjson serializes the filled model, so any field a builder left unset keeps its
        // default in the output.
        return JSON.toJSONString(payOrderInfo)
    }

    private fun getRequestHeader(): RequestHeader {
        val requestHeader = RequestHeader()
        requestHeader.requestId = paymentCacheBean.requestID
        return requestHeader
    }

    private fun getPaymentType(): PaymentType{
        val paymentType = PaymentType()
        paymentType.payType = OrdinaryPayUtil.getPayType(paymentCacheBean)
        // The sub type is always sent as 1, whatever the cache bean holds.
        paymentType.paySubType = 1
        // The payee is the cache bean's sub pay type shifted up by one, e.g. a subPayType of 0 is
        // sent as 1 and 1 as 2.
        paymentType.payee = paymentCacheBean.subPayType + 1
        return paymentType
    }

    private fun getOrderInfo(): OrderInfo{
        val orderInfo = OrderInfo()
        // The order ID is sent as a string.
        orderInfo.orderId = paymentCacheBean.orderInfoModel.orderID.toString()
        orderInfo.externalNo = paymentCacheBean.orderInfoModel.externalNOForGroup
        // Amounts in this payload are passed through formatF2Y before being set, here the main
        // order amount's priceValue.
        orderInfo.orderAmount = formatF2Y(paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue)
        orderInfo.orderCurrency = paymentCacheBean.orderInfoModel.mainCurrency
        orderInfo.exchangeRate = paymentCacheBean.exchange
        orderInfo.orderTitle = paymentCacheBean.orderInfoModel.orderDesc
        // The boolean becomes a string flag: true gives "1" and false gives "0".
        orderInfo.autoApplyBill = if(paymentCacheBean.isAutoApplyBill) "1" else "0"
        orderInfo.payDeadLine = paymentCacheBean.lastPayForTime
        orderInfo.orderAvailableTime = paymentCacheBean.availableTime
        return orderInfo
    }

    private fun getPayRestrict(): PayRestrict{
        val payRestrict = PayRestrict()
        // With no restrict model, the pay-way and sub-pay-way lists stay unset.
        if(paymentCacheBean.payRestrictModel != null) {
            payRestrict.payWayTypes = paymentCacheBean.payRestrictModel.payTypeList
            payRestrict.subPayWayTypes = paymentCacheBean.payRestrictModel.subTypeList
        }
        val createPayOrderTemp = paymentCacheBean.createPayOrderTemp
        // These three lists come from the temp order data and are null when that data is null.
        payRestrict.whitePayWays = createPayOrderTemp?.whitePayWays
        payRestrict.blackPayWays = createPayOrderTemp?.blackPayWays
        payRestrict.cardNumSegments = createPayOrderTemp?.cardNumSegments

        return payRestrict
    }

    private fun getMerchant(): MerchantInfo{
        val merchantInfo = MerchantInfo()
        merchantInfo.busType = paymentCacheBean.busType.toString()
        merchantInfo.recallUrl = paymentCacheBean.orderInfoModel.recallTypeForPay
        merchantInfo.notifyUrl = paymentCacheBean.paymentNotifyUrl
        return merchantInfo
    }

    private fun getPayExtend(): PayExtend{
        val payExtend = PayExtend()
        val insurances = paymentCacheBean.insuranceInfos
        // A product list is attached only when there is at least one insurance entry; a null or
        // empty list leaves it unset.
        if(insurances != null && insurances.isNotEmpty()){
            val productInfos = ArrayList<ProductInfo>()
            for (temp in insurances){
                val productInfo = ProductInfo()
                // A null insurance entry is skipped, so a list of three with one null yields two
                // products.
                if(temp != null) {
                    productInfo.amount = formatF2Y(temp.amount)
                    productInfo.currency = temp.currency
                    productInfo.provider = temp.provider.toString()
                    productInfos.add(productInfo)
                }
            }
            payExtend.productList = productInfos
        }
        val travelerList = paymentCacheBean.createPayOrderTemp.travelerList
        // The traveler list is copied only when it has entries, so an empty list is treated like a
        // missing one.
        if(travelerList != null && travelerList.isNotEmpty()){
            payExtend.travelerList = paymentCacheBean.createPayOrderTemp.travelerList
        }
        // Account name, ID number and ID type are copied into an AccountInfo only when the bean
        // has account info.
        if(paymentCacheBean.myAccountInfo != null) {
            val myAccountInfo = AccountInfo()
            myAccountInfo.name = paymentCacheBean.myAccountInfo.name
            myAccountInfo.idCardNumber = paymentCacheBean.myAccountInfo.idNum
            myAccountInfo.idCardType = paymentCacheBean.myAccountInfo.idType
            payExtend.myAccountinfo = myAccountInfo
        }
        // An invoice block is always sent, even when no invoice is needed.
        val invoiceInfo = InvoiceInfo()
        invoiceInfo.needInvoice = paymentCacheBean.isNeedInvoice
        invoiceInfo.invoiceDeliveryFee = formatF2Y(paymentCacheBean.invoiceDeliveryFee.priceValue)
        invoiceInfo.includeInTotalPrice = paymentCacheBean.includeInTotalPrice
        payExtend.invoiceInfo = invoiceInfo
        payExtend.activityKey = paymentCacheBean.activityKey
        payExtend.activityMaxCount = paymentCacheBean.maxActivityCount
        // The stage count is sent as its string form, e.g. 6 becomes "6".
        payExtend.loanPayStageCount = paymentCacheBean.stageCount.toString()
        payExtend.loanPayBusType = paymentCacheBean.qunarExtendInfo
        payExtend.cashReceiverRanch = paymentCacheBean.cashOfReceiveBranch
        payExtend.cashReceiveSite = paymentCacheBean.cashOfReceiveSite
        if(paymentCacheBean.payRestrictModel != null) {
            // Discounts are disabled only when restrictBit is exactly 1; a value of 0 or 2 leaves
            // them enabled.
            payExtend.disableDiscount = (paymentCacheBean.payRestrictModel.restrictBit == 1)
            payExtend.supportedDiscountIds = paymentCacheBean.payRestrictModel.discountIDList
        }
        payExtend.goodstag = paymentCacheBean.goodstag
        payExtend.couponId = paymentCacheBean.couponID
        payExtend.lastGuranteeDay = paymentCacheBean.createPayOrderTemp.lastGuranteeDay
        // The integral guarantee boolean is sent as "1" or "0", like the auto-apply-bill flag.
        payExtend.isIntegralGurantee = if(paymentCacheBean.isIntegralGuarantee) "1" else "0"
        payExtend.integralGuranteeAmount = formatF2Y(paymentCacheBean.integralGuaranteeAmount)
        payExtend.paySort = paymentCacheBean.paySort
        payExtend.attach = paymentCacheBean.attach
        payExtend.participateDiscAmount = formatF2Y(paymentCacheBean.participateDiscAmount)

        return payExtend
    }
}
