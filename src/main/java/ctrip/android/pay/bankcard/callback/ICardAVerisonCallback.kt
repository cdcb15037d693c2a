package ctrip.android.pay.bankcard.callback

/**
 * The cashier's side of a card submit: it counts the points to use, then pays.
 */
interface ICardAVerisonCallback {
    fun calculateUsedPointAmount()

    fun pay()
}
