package ctrip.android.pay.business.bankcard.presenter

/**
 * Submits the card payment.
 */
interface IPaySubmitPresenter {
    fun submit()
}
