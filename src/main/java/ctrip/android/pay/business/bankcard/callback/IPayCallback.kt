package ctrip.android.pay.business.bankcard.callback

/**
 * A step the card form asks its host to run; true when the host handled it (the form then stops).
 */
interface IPayCallback {
    fun onCallback(): Boolean
}
