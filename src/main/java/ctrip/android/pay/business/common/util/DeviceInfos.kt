package ctrip.android.pay.business.common.util

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil
import ctrip.foundation.FoundationContextHolder

/**
 * This device as the pay code sees it: whether it can pay by fingerprint, and the device facts pay requests carry.
 */
class DeviceInfos private constructor() {

    /** Set by initDeviceSupportFinger: the device has a fingerprint sensor with a finger enrolled. */
    var isNativeSupportFinger: Boolean = false

    /** The device has a fingerprint sensor that fingerprint pay can use (a finger may not be enrolled yet). */
    @Suppress("DEPRECATION")
    val isFingerPassEnabled: Boolean
        get() {
            val manager = FoundationContextHolder.context?.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager
                    ?: return false
            return try {
                manager.isHardwareDetected
            } catch (e: SecurityException) {
                false
            }
        }

    private var mDeviceInfosModel: CtripPaymentDeviceInfosModel? = null

    /**
     * Hands the device facts to the listener (built once, on the first call), with the kept fingerprint key's GUIDs.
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
        // the GUIDs of the fingerprint key that a pay page had kept
        val kept = FingerSecurityUtil.readSecurityInfo()
        model.mKeyGUID = kept.optString("secretKeyGUID")
        model.mPayDeviceInformationModel?.deviceGUID = kept.optString("deviceGUID")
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
