package ctrip.android.pay.business.task.impl.discount

/**
 * When the paid result's coupon gets its own result dialog.
 */
object DiscountResultUtils {

    /**
     * When the server gave a text for the coupon used.
     */
    @JvmStatic
    fun shouldShowDiscountResult(couponType: Int, resultText: String?): Boolean {
        return !resultText.isNullOrBlank()
    }
}
