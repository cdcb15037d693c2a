package ctrip.android.pay.qrcode.scan.utils

import ctrip.android.pay.business.common.util.DeviceInfos
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel

/**
 * What the scan pay keeps while it runs: where the scan came from, the device that pays and the order its logs
 * name.
 */
object GlobalDataStore {
    var source: String = ""
    private var logTraceViewModel: LogTraceViewModel? = null

    fun getDeviceInfo(): PayDeviceInformationModel {
        var device = PayDeviceInformationModel()
        DeviceInfos.getInstance().handlerGetDeviceInfos(object : DeviceInfos.GetDeviceInfosListener {
            override fun onGetDeviceInfos(ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?, isSuccess: Boolean) {
                ctripPaymentDeviceInfosModel?.mPayDeviceInformationModel?.let { device = it }
            }
        })
        return device
    }

    fun setLogTraceViewModel(model: LogTraceViewModel) {
        logTraceViewModel = model
    }
}
