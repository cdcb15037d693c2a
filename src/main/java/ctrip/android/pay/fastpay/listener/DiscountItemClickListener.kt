/*
 * Callbacks from discount items for opening rule pages, selection and loading state.
 */
package ctrip.android.pay.fastpay.listener

import ctrip.android.pay.fastpay.viewholder.PayDiscountInfoHolder
import ctrip.android.pay.fastpay.viewholder.PayTypeInfoHolder
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel

interface DiscountItemClickListener {
    fun goRuleDescriptionPage(discount: PDiscountInformationModel?, discountHolder: PayDiscountInfoHolder?)
    /**
     * This default does nothing, so implementers override it only for PayTypeInfoHolder. A literal
     * null holder makes the two overloads ambiguous.
     */
    fun goRuleDescriptionPage(discount: PDiscountInformationModel?, discountHolder: PayTypeInfoHolder?) {}
    fun onDiscountSelectListener()
    fun onDiscountInfoLoading()
    fun onDiscountInfoStopLoding()
}
