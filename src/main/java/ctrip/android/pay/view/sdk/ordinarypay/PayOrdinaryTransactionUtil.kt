/*
 * Flattens a submitted order payment into a Bundle of order ids, amounts and pay flags for
 * reporting the result, and returns null for a null model.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.os.Bundle

import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.view.utils.PaymentUtil

fun buildResultBundle(orderSubmitModel: OrderSubmitPaymentModel?): Bundle?{
    if (orderSubmitModel == null)
        return null
    val bundle = Bundle()
    val orderInfoModel = orderSubmitModel.orderInfoModel
    // The order id, external number and main amount are absent when the order info is missing.
    if (orderInfoModel != null){
        bundle.putLong("order_id",orderInfoModel.orderID)
        bundle.putString("order_external_no",orderInfoModel.externalNOForGroup)
        bundle.putLong("order_main_amount",orderInfoModel.mainOrderAmount.priceValue)
    }
    bundle.putString("order_bill_no",orderSubmitModel.billNO)
    bundle.putInt("order_businesstype",orderSubmitModel.businessTypeEnum)

    val result = PaymentUtil.buildPayETypeWithinOrderPaymentModel(orderSubmitModel)
    if (result != null && result.isNotEmpty()){
        // The pay types are OR-ed into one bit mask; for example, values 1 and 4 give 5. A null or
        // empty list leaves select_pay_type absent.
        var value = 0
        result.forEach {
            value = value.or(it.value)
        }
        bundle.putInt("select_pay_type",value)
    }

    bundle.putLong("amount_giftcard",orderSubmitModel.travelMoneyOfUsed.priceValue)
    bundle.putLong("amount_wallet",orderSubmitModel.walletMoneyOfUsed.priceValue)
    // The flag is inverted: isNotNeedDelivery true gives 0.
    bundle.putInt("is_need_delivery",if (orderSubmitModel.isNotNeedDelivery) 0 else 1)
    bundle.putLong("foreign_card_fee",orderSubmitModel.foreignCardFee.priceValue)
    // The bitmap must equal exactly 2, so a value of 3 gives 0.
    val isRealTimePay = if (orderSubmitModel.payResult != null && 2 == orderSubmitModel.payResult.payStatusBitMap) 1 else 0
    bundle.putInt("is_realtimepay",isRealTimePay)
    return bundle
}
