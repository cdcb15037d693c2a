package ctrip.android.pay.presenter

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.common.model.PayAccountInfoModel
import ctrip.android.pay.business.utils.PayNetworkHandler
import ctrip.android.pay.business.viewmodel.PayOrderCommModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel

/**
 * The cashier's background requests: refreshes the user's pay account (password, fingerprint)
 * while the pay type page shows, with no loading and nothing to answer.
 */
class PayTypeFramentNetwork(private val activity: CtripBaseActivity?,
                            private val logTraceViewModel: LogTraceViewModel?,
                            private val deviceInfosModel: CtripPaymentDeviceInfosModel?,
                            private val payAccountInfoModel: PayAccountInfoModel?,
                            private val payOrderCommModel: PayOrderCommModel?) {

    fun sendWithoutLoadingGetAccountInfoService() {
        if (activity == null || deviceInfosModel == null) {
            return
        }
        // No activity goes with the request: given one, the request shows its loading there.
        PayNetworkHandler.sendGetAccountInfoService(null, null, logTraceViewModel, deviceInfosModel, payAccountInfoModel, payOrderCommModel)
    }
}
