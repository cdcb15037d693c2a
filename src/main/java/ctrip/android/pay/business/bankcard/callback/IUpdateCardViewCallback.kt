package ctrip.android.pay.business.bankcard.callback

import ctrip.business.ViewModel

/**
 * Tells the card page that its card changed: the new card data, then a redraw.
 */
interface IUpdateCardViewCallback {
    fun updateSelectPayData(viewItemModel: ViewModel?)

    fun updateView()
}
