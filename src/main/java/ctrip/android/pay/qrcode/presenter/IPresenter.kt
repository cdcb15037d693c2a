package ctrip.android.pay.qrcode.presenter

import ctrip.android.pay.qrcode.model.viewmodel.QueryQRRequestModel

/**
 * The pay code's presenters.
 */
interface IPresenter {
    /** Asks whether the shown codes were paid. */
    interface IQueryQRPayResultPresenter {
        fun queryQRPayResult(queryQRRequestModel: QueryQRRequestModel?, showLoading: Boolean)
    }
}
