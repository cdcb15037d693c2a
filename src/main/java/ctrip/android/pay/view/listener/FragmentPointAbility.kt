package ctrip.android.pay.view.listener

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.view.fragment.PayBaseFragment

/**
 * What the cashier page lends its points area (积分营销相关能力): the page it lives on, the
 * discount in force, a card bound from the area, and locking the page's scrolling while it works.
 */
interface FragmentPointAbility {

    /** A card was bound from the points area. */
    fun onBindCardSuccess(creditCardViewItemModel: CreditCardViewItemModel?)

    /** Points were switched on (isClickUse) or off; integrateAmount is the amount they pay. */
    fun updateDiscount(isClickUse: Boolean, integrateAmount: Long)

    /** The discount the page has selected, or null. */
    fun getCurrentDiscount(): PDiscountInformationModel?

    fun disableTouch()

    fun enableTouch()

    fun getFragment(): PayBaseFragment

    fun getIsPointChecked(): Boolean
}
