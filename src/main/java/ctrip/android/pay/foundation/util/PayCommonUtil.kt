package ctrip.android.pay.foundation.util

import ctrip.android.login.CtripLoginManager
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.service.abtest.CtripABTestingManager

/**
 * What the payment reads about its order and its setting.
 */

/** The order's currency; CNY when the caller gave none (which is logged). */
fun getCurrency(currency: String?, logTrace: LogTraceViewModel?): String {
    if (!currency.isNullOrBlank()) {
        return currency
    }
    PayLogTraceUtil.logTrace(logTrace, "o_pay_currency_empty")
    return "CNY"
}

/** The version of the AB test (experiment) that this install takes part in; "" when none. */
fun getABTestVersion(expCode: String): String {
    return CtripABTestingManager.getInstance().getABTestResultModelByExpCode(expCode, null)?.expVersion ?: ""
}

/** Whether the discount is one for the user's first order with the card (bit 2 of its status). */
fun isFirstOrderDiscount(discount: PDiscountInformationModel?): Boolean {
    return discount != null && discount.discountStatus and 0x4 == 0x4
}

/** Whether the user is signed in as a non-member (with an order only). */
fun isNonMemberLogin(): Boolean = CtripLoginManager.isNonMemberLogin()
