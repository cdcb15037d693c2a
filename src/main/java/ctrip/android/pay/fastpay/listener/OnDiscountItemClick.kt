package ctrip.android.pay.fastpay.listener

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel

/**
 * Hears a tap on the discount of a pay way row.
 */
interface OnDiscountItemClick {
    fun onClick(discount: PDiscountInformationModel?)
}
