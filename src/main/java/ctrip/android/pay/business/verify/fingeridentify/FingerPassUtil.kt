package ctrip.android.pay.business.verify.fingeridentify

import android.app.Activity
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import ctrip.android.pay.business.common.util.DeviceInfos
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * Whether the device has a fingerprint sensor with a finger enrolled.
 */
@Suppress("DEPRECATION")
fun isDeviceSupportFinger(context: Context?): Boolean {
    val manager = context?.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager ?: return false
    return try {
        manager.isHardwareDetected && manager.hasEnrolledFingerprints()
    } catch (e: SecurityException) {
        false
    }
}

/**
 * Records in DeviceInfos whether this device can pay by fingerprint, then calls back.
 */
@JvmOverloads
fun initDeviceSupportFinger(activity: Activity?, callback: CtripDialogHandleEvent? = null) {
    DeviceInfos.getInstance().isNativeSupportFinger = isDeviceSupportFinger(activity)
    callback?.callBack()
}
