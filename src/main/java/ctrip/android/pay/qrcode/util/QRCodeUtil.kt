package ctrip.android.pay.qrcode.util

import ctrip.foundation.FoundationContextHolder

/** The pay code's settings, kept in the app's storage. */
private const val QRCODE_PREFS = "ctrip_pay_qrcode"

/** An int setting of the pay code (such as "QRCODE_ISOPEND", 1 when the pay code was opened); 0 when unset. */
fun getToQRCodeSharedPreferences(key: String, mode: Int): Int {
    return FoundationContextHolder.getContext().getSharedPreferences(QRCODE_PREFS, mode).getInt(key, 0)
}
