package ctrip.android.pay.presenter

import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * "Next" on the open-password-pay choice alert: signs the password pay contract again, with a
 * loading dialog.
 */
class ChoiceAlertConfirmEvent(val presenter: PaySetPasswordPresenter) : CtripDialogHandleEvent {
    override fun callBack() {
        val loadingListener = ChoiceAlertLoadingListener(presenter)
        loadingListener.showProgress()
        presenter.signContractBankPay(loadingListener)
    }
}
