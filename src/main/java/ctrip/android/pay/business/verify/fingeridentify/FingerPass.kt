package ctrip.android.pay.business.verify.fingeridentify

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.R
import ctrip.android.pay.business.common.view.CustomPromptDialog
import ctrip.android.pay.foundation.util.showCustomDialog
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController

/**
 * Asks the fingerprint sensor to identify the user and reports to a FingerIdentifyListener, with the
 * fingerprint dialog shown while it listens.
 */
@Suppress("DEPRECATION")
class FingerPass private constructor(private val context: Context) {

    /**
     * Starts identifying; false when the device can't (no sensor or no finger enrolled), then nothing is reported.
     * The dialog shows the tip, and the title unless isTitleNull, with a button for the password instead
     * and one to cancel. The first answer (a match, a strange finger, a sensor error or a button) ends it.
     */
    fun identifyFinger(context: Context?, isTitleNull: Boolean, tip: String?, listener: FingerIdentifyListener?): Boolean {
        val host = context ?: this.context
        if (!isDeviceSupportFinger(host)) {
            return false
        }
        val manager = host.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
        val signal = CancellationSignal()
        val activity = host as? CtripBaseActivity
        var ended = false
        val end = {
            val first = !ended
            if (first) {
                ended = true
                signal.cancel()
                if (activity != null && !activity.isFinishing) {
                    CtripFragmentExchangeController.removeFragment(activity.supportFragmentManager, TAG_FINGER_DIALOG)
                }
            }
            first
        }
        manager.authenticate(null, signal, 0, object : FingerprintManager.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
                if (end()) listener?.onIdentifySuccess(0)
            }

            override fun onAuthenticationFailed() {
                if (end()) listener?.onIdentifyFail(0)
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                if (end()) listener?.onIdentifyCancel(errorCode)
            }
        }, null)
        if (activity != null) {
            val dialog = CustomPromptDialog(activity)
            dialog.addViewForFingerIdentify(if (isTitleNull) null else activity.getString(R.string.pay_verify_finger_to_pay_hit), tip,
                    { if (end()) listener?.onCallPasswordFromFingerDialog() },
                    { if (end()) listener?.onIdentifyCancel(FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) })
            null.showCustomDialog(activity, dialog, TAG_FINGER_DIALOG, false, false)
        }
        return true
    }

    interface FingerIdentifyListener {
        fun onIdentifySuccess(responseCode: Int)

        fun onIdentifyFail(responseCode: Int)

        fun onIdentifyCancel(responseCode: Int)

        fun onCallPasswordFromFingerDialog()
    }

    companion object {
        private const val TAG_FINGER_DIALOG = "tag_finger_identify_dialog"

        fun getInstance(context: Context?): FingerPass? {
            return if (context == null) null else FingerPass(context.applicationContext ?: context)
        }
    }
}
