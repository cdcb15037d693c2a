/*
 * Declares a view contract that can start and close a loading indicator.
 */
package ctrip.android.pay.view.iview

import ctrip.android.pay.business.bankcard.ivew.IView

interface IGoDescriptionView : IView {
    fun startLoading()
    fun closeLoading()
}
