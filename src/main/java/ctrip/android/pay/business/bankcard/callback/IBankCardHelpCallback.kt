package ctrip.android.pay.business.bankcard.callback

/**
 * Asked to show the help of a card form field (PayBankCardHelpFragment's type: expiry date, 3- or 4-digit CVV).
 */
interface IBankCardHelpCallback {
    fun onHelpClick(viewType: Int)
}
