package ctrip.android.pay.business.common.util

import android.os.Build
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel

/**
 * This device as the pay code sees it: whether it can pay by fingerprint, and the device facts pay requests carry.
 */
class DeviceInfos private constructor() {

    /** Set by initDeviceSupportFinger: the device has a fingerprint sensor with a finger enrolled. */
    var isNativeSupportFinger: Boolean = false

    private var mDeviceInfosModel: CtripPaymentDeviceInfosModel? = null

    /**
     * Hands the device facts to the listener (built once, on the first call).
     */
    fun handlerGetDeviceInfos(listener: GetDeviceInfosListener?) {
        var model = mDeviceInfosModel
        if (model == null) {
            model = CtripPaymentDeviceInfosModel()
            val information = PayDeviceInformationModel()
            information.deviceModel = Build.MODEL ?: ""
            model.mPayDeviceInformationModel = information
            mDeviceInfosModel = model
        }
        listener?.onGetDeviceInfos(model, true)
    }

    interface GetDeviceInfosListener {
        fun onGetDeviceInfos(ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?, isSuccess: Boolean)
    }

    companion object {
        private val instance = DeviceInfos()

        @JvmStatic
        fun getInstance(): DeviceInfos = instance
    }
}
