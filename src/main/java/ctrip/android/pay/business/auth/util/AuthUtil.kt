package ctrip.android.pay.business.auth.util

/**
 * Whether real-name authentication may be offered after a payment (not only at once).
 */
object AuthUtil {
    @JvmStatic
    fun isSupportTimeDifferenceAuth(): Boolean {
        return true
    }
}
