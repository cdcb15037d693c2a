package ctrip.android.pay.business.bankcard.presenter

import ctrip.android.pay.business.bankcard.viewholder.SmsCodeViewHolder

/**
 * Checks the card form's SMS code before a submit; true stops the submit.
 */
interface ICardSmsVerifyPresenter {
    fun smsHandle(smsCodeViewHolder: SmsCodeViewHolder?): Boolean

    fun hideSoftInputFromWindow()
}
