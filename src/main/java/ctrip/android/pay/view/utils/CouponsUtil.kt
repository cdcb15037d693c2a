package ctrip.android.pay.view.utils

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel

/**
 * The discounts in the order the cashier offers them: by level (1 first; level 0 counts as the
 * lowest), then the larger amount first. Null stays null; null entries go last.
 */
fun <T : PDiscountInformationModel?> sortDiscountList(discountInfoList: List<T>?): ArrayList<T>? {
    if (discountInfoList == null) {
        return null
    }
    return ArrayList(discountInfoList.sortedWith(compareBy<T>(
            { it == null },
            { if (it == null || it.discountLevel == 0) Int.MAX_VALUE else it.discountLevel },
            { -(it?.discountAmount ?: 0L) })))
}
