package ctrip.android.pay.business.bankcard.presenter

import ctrip.android.pay.business.bankcard.ivew.ModifyPhoneNumberView

/**
 * Fetches a card's data for changing its phone number (when its policy bits allow it), and takes the result.
 */
interface IModifyPhoneNumPresenter<V> {
    val mCardPolicySubBitMap: Int

    fun sendUsedCardSecondRequest(view: ModifyPhoneNumberView<V>)

    fun onSuccess(model: V?)
}
