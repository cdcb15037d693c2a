/*
 * Declares a points view that also takes bind-card callbacks, shows point info, errors and
 * loading, and may return its Fragment or null.
 */
package ctrip.android.pay.view.iview

import androidx.fragment.app.Fragment

import ctrip.android.pay.bankcard.callback.IBindCardCallback

interface IPointView : IBindCardCallback {
    fun setPointInfo()
    fun showError(errorRemind: CharSequence?)
    fun startLoading()
    fun stopLoading()
    fun getFragment(): Fragment?
}
