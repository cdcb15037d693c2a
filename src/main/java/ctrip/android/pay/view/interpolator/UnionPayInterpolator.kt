package ctrip.android.pay.view.interpolator

/**
 * UnionPay's pay; its discount amount is parked in PayDataStore under DISCOUNT_KEY for the cashier
 * to take when UnionPay answers.
 */
class UnionPayInterpolator {
    companion object {
        val DISCOUNT_KEY: String = "UnionPayInterpolator.discountAmount"
    }
}
