package ctrip.android.pay.bankcard.callback

import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel

/**
 * Told when a card was bound during pay, and asked whether points pay is ticked.
 */
interface IBindCardCallback {
    fun onBindCardSuccess(cardModel: CreditCardViewItemModel?)

    fun getIsPointChecked(): Boolean
}
