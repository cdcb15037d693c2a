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

/**
 * The discounts the server marks usable (bit 0 of discountStatus), in the order sortDiscountList gives; null stays
 * null.
 */
fun filterCoupons(discountInfoList: List<PDiscountInformationModel>?): ArrayList<PDiscountInformationModel>? {
    if (discountInfoList == null) {
        return null
    }
    return ArrayList(sortDiscountList(discountInfoList)!!.filter { it.discountStatus and 1 == 1 })
}

/**
 * The discounts a pay way can take for the amount: usable, the amount reaching their minimum, and their key among
 * the pay way's keys.
 */
private fun getAllSupportDiscounts(discountInfoList: List<PDiscountInformationModel>?, amount: Long,
                                   supportedDiscountKeys: String?): List<PDiscountInformationModel> {
    return filterCoupons(discountInfoList)?.filter {
        amount >= it.availableMinAmount && DiscountUtils.isSupportDiscount(supportedDiscountKeys, it.discountKey)
    } ?: emptyList()
}

/**
 * The best discount (the first in the cashier's order) a pay way can take for the amount, or null.
 */
fun getFirstSupportDiscount(discountInfoList: List<PDiscountInformationModel>?, amount: Long, supportedDiscountKeys: String?): PDiscountInformationModel? {
    return getAllSupportDiscounts(discountInfoList, amount, supportedDiscountKeys).firstOrNull()
}

/**
 * How many discounts a pay way can take for the amount.
 */
fun getAllSupportCount(discountInfoList: List<PDiscountInformationModel>?, amount: Long, supportedDiscountKeys: String?): Int {
    return getAllSupportDiscounts(discountInfoList, amount, supportedDiscountKeys).size
}
