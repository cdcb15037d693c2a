/*
 * Adapts the loading-progress interface for the presenter: showProgress opens a dialog through
 * PayUtil on the presenter's activity and keeps it, so dismissProgress can close that same dialog.
 */
package ctrip.android.pay.presenter

import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.view.PayUtil
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2

class ChoiceAlertLoadingListener(val presenter: PaySetPasswordPresenter) : LoadingProgressListener {

    var loading: CtripBaseDialogFragmentV2? = null
    override fun showProgress() {
        loading = PayUtil.showProcess(presenter.mActivity, "SIGN_CONTRACT_LOADING", false, "")
    }

    override fun dismissProgress() {
        loading?.dismissSelf()
    }
}
