package ctrip.android.pay.view.viewmodel.thirdpay

import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.business.ViewModel

/**
 * A third-party pay request: the URL or pay string the server gave for the third party, its kind,
 * and the order's log trace.
 */
class ThirdPayRequestViewModel(var logTrace: LogTraceViewModel) : ViewModel() {
    /** What the third party's app or SDK is opened with. */
    var jumpUrl: String = ""
    /** The kind of jumpUrl (for Alipay: 1 sign and pay in the app, 4 the simple counter). */
    var urlType: Int = 0
}
