package ctrip.android.pay.view.utils

import android.os.Bundle
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.toDecimalString
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/**
 * The data ("title", "content") of the dialogs after a paid order: the discount it got, saving its new card.
 */

/**
 * The discount the paid order got: the server's coupon text, else the amount taken off; with saveCard the
 * save-card note follows, as that dialog is not shown then.
 */
fun buildDiscountBundle(cacheBean: PaymentCacheBean?, saveCard: Boolean): Bundle {
    val bundle = Bundle()
    bundle.putString("title", getString(R.string.pay_discount_result_title))
    val resultText = cacheBean?.fncCouponResultInformationModel?.resultText
    var content = if (!resultText.isNullOrBlank()) {
        resultText
    } else {
        getString(R.string.pay_discount_result_amount, (cacheBean?.discountAmount ?: 0L).toDecimalString())
    }
    if (saveCard) {
        content += "\n" + getString(R.string.pay_save_card_result_content)
    }
    bundle.putString("content", content)
    return bundle
}

/**
 * Saving the new card the order was paid with.
 */
fun buildSaveCardBundle(cacheBean: PaymentCacheBean?): Bundle {
    val bundle = Bundle()
    bundle.putString("title", getString(R.string.pay_save_card_result_title))
    bundle.putString("content", getString(R.string.pay_save_card_result_content))
    return bundle
}
