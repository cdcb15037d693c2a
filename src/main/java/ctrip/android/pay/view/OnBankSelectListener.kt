package ctrip.android.pay.view

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel

/**
 * The cashier page that takes a bank card chosen in a card list or dialog: the card, whether it
 * came from the list of the user's cards, the discount to apply, and whether the card form (the
 * card half screen) opens next (it does unless the caller says not).
 */
interface OnBankSelectListener {

    fun onBankSelected(cardInfo: CreditCardViewItemModel?, isFromList: Boolean, diff: PDiscountInformationModel?, goToCardHalfFragment: Boolean = true)
}
