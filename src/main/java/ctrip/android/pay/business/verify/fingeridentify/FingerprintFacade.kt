package ctrip.android.pay.business.verify.fingeridentify

import android.content.Context
import ctrip.foundation.FoundationContextHolder

/**
 * Notices when the fingerprints enrolled on the device change after fingerprint pay was set up: what was enrolled
 * is recorded when the pay password is verified, and compared before a fingerprint payment.
 */
object FingerprintFacade {

    private const val PREFERENCES = "ctrip_payment_fingerprint"

    private const val KEY_ENROLLED = "enrolled"

    /**
     * Reports true when fingerprints were recorded and what is enrolled now differs.
     */
    fun fingerprintModified(callResult: CallResult?) {
        val preferences = preferences()
        val modified = preferences != null && preferences.contains(KEY_ENROLLED)
                && preferences.getBoolean(KEY_ENROLLED, false) != isDeviceSupportFinger(FoundationContextHolder.getApplication())
        callResult?.onResult(modified)
    }

    fun updateFingerprintIds() {
        preferences()?.edit()?.putBoolean(KEY_ENROLLED, isDeviceSupportFinger(FoundationContextHolder.getApplication()))?.apply()
    }

    fun updateFingerprintIdsIfNotExist() {
        if (preferences()?.contains(KEY_ENROLLED) == false) {
            updateFingerprintIds()
        }
    }

    private fun preferences() = FoundationContextHolder.getApplication()?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    interface CallResult {
        fun onResult(result: Boolean)
    }
}
