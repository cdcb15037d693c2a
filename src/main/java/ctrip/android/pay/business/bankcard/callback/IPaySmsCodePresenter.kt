package ctrip.android.pay.business.bankcard.callback

import ctrip.android.pay.business.viewmodel.BankCardPageModel

/**
 * Sends the card form's SMS code request, and forgets the code's reference id.
 */
interface IPaySmsCodePresenter {
    fun sendVerifyCodeCallback(bankCardPageModel: BankCardPageModel?)

    fun clearReferenceIDCallback()
}
