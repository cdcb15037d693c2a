/*
 * Base for scan-pay presenters. A view is attached with attachView, then startPresent runs with
 * the input, and the presenter reports to that view with its ResultData and ErrorData types.
 */
package ctrip.android.pay.qrcode.scan.presenter

import ctrip.android.pay.presenter.IPresenter
import ctrip.android.pay.qrcode.scan.view.IScanPayView

abstract class AbsScanPresenter<PresentData, ResultData, ErrorData>() : IPresenter {

    var mView: IScanPayView<ResultData, ErrorData>? = null
        protected set

    fun getIView(): IScanPayView<ResultData, ErrorData>? {
        return mView
    }

    abstract fun startPresent(data: PresentData) : Boolean

    fun attachView(view: IScanPayView<ResultData, ErrorData>) {
        this.mView = view
    }
}
