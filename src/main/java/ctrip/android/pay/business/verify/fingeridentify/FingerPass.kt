package ctrip.android.pay.business.verify.fingeridentify

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal

/**
 * Asks the fingerprint sensor to identify the user and reports to a FingerIdentifyListener.
 */
@Suppress("DEPRECATION")
class FingerPass private constructor(private val context: Context) {

    /**
     * Starts identifying; false when the device can't (no sensor or no finger enrolled), then nothing is reported.
     */
    fun identifyFinger(context: Context?, isTitleNull: Boolean, tip: String?, listener: FingerIdentifyListener?): Boolean {
        if (!isDeviceSupportFinger(context ?: this.context)) {
            return false
        }
        val manager = (context ?: this.context).getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
        manager.authenticate(null, CancellationSignal(), 0, object : FingerprintManager.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
                listener?.onIdentifySuccess(0)
            }

            override fun onAuthenticationFailed() {
                listener?.onIdentifyFail(0)
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                listener?.onIdentifyCancel(errorCode)
            }
        }, null)
        return true
    }

    interface FingerIdentifyListener {
        fun onIdentifySuccess(responseCode: Int)

        fun onIdentifyFail(responseCode: Int)

        fun onIdentifyCancel(responseCode: Int)

        fun onCallPasswordFromFingerDialog()
    }

    companion object {
        fun getInstance(context: Context?): FingerPass? {
            return if (context == null) null else FingerPass(context.applicationContext ?: context)
        }
    }
}
