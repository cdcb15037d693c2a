package ctrip.android.pay.presenter

import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * "Retry" on the network error alert after signing the password pay contract failed: signs again,
 * with a loading dialog.
 */
class RetryErrorEvent(val presenter: PaySetPasswordPresenter) : CtripDialogHandleEvent {
    override fun callBack() {
        val loadingListener = ChoiceAlertLoadingListener(presenter)
        loadingListener.showProgress()
        presenter.signContractBankPay(loadingListener)
    }
}
