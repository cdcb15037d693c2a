package ctrip.android.pay.business.bankcard.presenter

/**
 * A presenter told of its page's lifecycle.
 */
interface ILifeCyclePresenter {
    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()
}
