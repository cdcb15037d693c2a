package ctrip.android.pay.foundation.mock

import android.content.Context
import android.content.SharedPreferences
import ctrip.foundation.FoundationContextHolder

/**
 * The pay test settings, kept in the app's storage: whether pay requests go to the baffle (mock)
 * server in a test environment, and that server's address, under which each service answers at
 * address + service code.
 */
object PayMockConfig {
    /** The state (and error text) of a baffle answer for a service the baffle server does not serve. */
    const val BAFFLE_NOT_SELECTED = "BAFFLE_NOT_SELECTED"

    private const val PREFS_NAME = "ctrip_pay_mock_config"
    private const val KEY_USE_BAFFLE = "use_baffle"
    private const val KEY_BAFFLE_ADDRESS = "baffle_address"

    private fun prefs(): SharedPreferences =
        FoundationContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** Whether pay requests go to the baffle server (only in a test environment). */
    @JvmStatic
    var USE_BAFFLE: Boolean
        get() = prefs().getBoolean(KEY_USE_BAFFLE, false)
        set(value) = prefs().edit().putBoolean(KEY_USE_BAFFLE, value).apply()

    /** The baffle server's address, such as http://host:port/pay/. */
    @JvmStatic
    var baffleAddress: String
        get() = prefs().getString(KEY_BAFFLE_ADDRESS, "") ?: ""
        set(value) = prefs().edit().putString(KEY_BAFFLE_ADDRESS, value).apply()

    /** The URL at which the baffle server answers the service. */
    @JvmStatic
    fun buildBaffleURl(serviceCode: String): String {
        val address = baffleAddress
        return if (address.endsWith("/")) address + serviceCode else "$address/$serviceCode"
    }
}
