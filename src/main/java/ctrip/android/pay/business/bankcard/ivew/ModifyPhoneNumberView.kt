package ctrip.android.pay.business.bankcard.ivew

/**
 * The phone number row waiting for the card's changed-number data: what came back, or that it failed.
 */
interface ModifyPhoneNumberView<V> {
    fun loadModifyNumberSuccess(model: V?)

    fun loadModifyNumberFail()
}
