package ctrip.android.pay.bankcard.callback

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/**
 * What the card page's SMS code step reads from the cashier: the pay data, the discount in use
 * and the points to use.
 */
interface IOrdinayPaySmsCodeCallback {
    fun getPaymentCacheBean(): PaymentCacheBean?

    fun getCurrentDiscountInformationModel(): PDiscountInformationModel?

    fun updateUsedPointAmount()
}
